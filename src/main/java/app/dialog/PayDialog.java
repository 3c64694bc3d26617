/*
 * Bottom sheet for choosing a payment method. It lists two PaymentOption entries in a ListView
 * through PaymentChoiceAdapter, shows the price after a yuan sign, and hands the selected option
 * to a PayListener when pay is tapped. The adapter holds the selection, which starts at the first
 * row and moves with row taps. Back and outside touches don't cancel the dialog; the close button
 * dismisses it and tells the listener.
 */
package app.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.brinovel.zyb.R;

import app.base.LoadingDialog;
import payment.option.PaymentChoiceAdapter;
import payment.option.PaymentOption;
import app.util.ToastHelper;
import app.resource.ResourceUtils;

import java.util.ArrayList;

/**
 * 支付方式选择dialog
 */

public class PayDialog extends LoadingDialog implements View.OnClickListener {

    public interface PayListener {
        void onClose();

        void onPay(PaymentOption config);
    }

    public String price;
    public ImageView closeButton;
    public ListView payList;
    public TextView payButton;
    public TextView priceText;
    public PayListener payListener;

    public PaymentChoiceAdapter adapter;
    /**
     * Row order is fixed here: PaymentOption(1) comes first, so it is the default selection, then
     * PaymentOption(0).
     */
    public ArrayList<PaymentOption> items = new ArrayList<PaymentOption>() {{
        add(new PaymentOption(1));
        add(new PaymentOption(0));
    }};

    public PayDialog(@NonNull Activity context, String money) {
        super(context);
        this.price = money;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_pay, null);

        setContentView(view);

        setCancelable(false);

        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams attributes = window.getAttributes();
        // -1 is MATCH_PARENT. With bottom gravity and zero decor padding, the sheet spans the full
        // width along the bottom edge.
        attributes.width = -1;
        attributes.windowAnimations = R.style.BottomInAndOutStyle;
        attributes.gravity = Gravity.BOTTOM;
        window.setAttributes(attributes);
        closeButton = findViewById(R.id.iv_close);
        payList = findViewById(R.id.lv_paylist);
        payButton = findViewById(R.id.tv_pay);
        priceText = findViewById(R.id.tv_price);

        adapter = new PaymentChoiceAdapter(items, R.layout.item_dialog_pay_list);
        adapter.selectPosition(0);

        priceText.setText("￥" + price);
        payList.setAdapter(adapter);
        payList.setOnItemClickListener(itemClickListener);
        closeButton.setOnClickListener(this::onClick);
        payButton.setOnClickListener(this::onClick);
    }

    /**
     * Created with the dialog, before onCreate. It reads adapter only on a tap, and by then
     * onCreate has built it.
     */
    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            adapter.selectPosition(position);
        }
    };

    @Override
    public void onClick(View v) {
        // With no listener set, neither button reacts.
        if (v == null || payListener == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_close:
                // Dismisses first, then notifies the listener.
                dismiss();
                payListener.onClose();
                break;
            case R.id.tv_pay:
                if (adapter == null)
                    return;
                PaymentOption payinfo = adapter.getSelectedItem();
                if (payinfo != null) {
                    // Paying leaves the dialog open; the listener decides when to dismiss it.
                    payListener.onPay(payinfo);
                } else {
                    ToastHelper.showCustomToast(ResourceUtils.getString(R.string.toast_pay_item_no_select));
                }
                break;
        }
    }

    public void setOnPayListener(PayListener listener) {
        this.payListener = listener;
    }
}
