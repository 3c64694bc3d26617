/*
 * Lets the user pick a category name from a spinner and, when the upload button is tapped, hands
 * the caller the matching category id through ChooseCallback. The spinner listener maps each
 * selected name to an id with findCategoryIndex and stores it in selectedIndex, which onClick
 * reads. A value of -2 marks a name with no matching category. The close button dismisses the
 * dialog without a callback.
 */
package app.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.brinovel.zyb.R;

import app.base.LoadingDialog;
import app.util.ToastHelper;
import app.ixrilio.IxmeLinCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类的下拉选择
 */
public class ChooseItemDialog extends LoadingDialog implements View.OnClickListener {

    /*选项整数索引*/
    public int selectedIndex;
    /*下拉框*/
    public Spinner spinner;

    public TextView uploadButton;
    public ImageView closeButton;

    /**
     * While this is null, onClick returns at once, so neither button responds, not even close.
     */
    public ChooseCallback callback;//下拉框选择的响应方法
    public List<String> categoryNames;
    public ArrayList<IxmeLinCategory> categories;

    /*-------------------------------构造方法部分------------------------ */
    public ChooseItemDialog(@NonNull Activity activity, List<String> cf, ArrayList<IxmeLinCategory> categoryIds) {
        super(activity);
        categoryNames = cf;
        categories = categoryIds;
    }


    /*下拉框改变事件监听*/
    public AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            //Adapter中保存着真实的数据
            Adapter adapter = parent.getAdapter();
            String item = (String) adapter.getItem(position);
            // Despite the field name, this stores the category's id, not its spinner position.
            selectedIndex = findCategoryIndex(item);//这里直接把选择的索引记录下来


        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };


    /**
     * @param listener 选择确认时的回调
     */
    public void setListener(ChooseCallback listener) {
        this.callback = listener;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_choose_item);
        setCancelable(false);

        uploadButton = (TextView) findViewById(R.id.tv_choose_upload);
        //设置发送按钮的点击效果
        uploadButton.setOnClickListener(this::onClick);

        closeButton = (ImageView) findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this::onClick);

        spinner = (Spinner) findViewById(R.id.sp_choose);
        // Spinner rows show categoryNames in order. The id lookup searches categories by title, so
        // the two lists only need matching titles, not matching positions.
        ArrayAdapter adapter = new ArrayAdapter(getContext(), R.layout.item_spinner_text, categoryNames);
        spinner.setAdapter(adapter);

        spinner.setOnItemSelectedListener(itemSelectedListener);
    }


    @Override
    public void onClick(View v) {
        if (v == null || callback == null) {
            return;
        }
        if (v.getId() == R.id.tv_choose_upload) {
            // Only a name with no matching title leaves -2 here, and the dialog then stays open
            // with a toast. Before any selection event, selectedIndex holds 0.
            if (selectedIndex == -2) {
                ToastHelper.showCustomToast("请重新选择分类");
                return;
            }
            callback.onItemChosen(selectedIndex);//发送给外界
        }

        this.dismiss();

    }


    public interface ChooseCallback {
        void onItemChosen(int index);
    }

    /**
     * Linear search on exact titles where the first match wins, so a duplicate title resolves to
     * the earlier category. Example: categories [(id 7, "News")] give 7 for "News" and -2 for
     * "Sport".
     */
    public final int findCategoryIndex(String category) { //这里通过category-String转换为id
        for (int i = 0; i < categories.size(); i++) {
            if (categories.get(i).title.equals(category)) {
                return categories.get(i).id;
            }
        }
        return -2;
    }
}
