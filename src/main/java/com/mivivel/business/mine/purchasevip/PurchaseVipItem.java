/*
 * Plain data holder for one VIP offer, with a getter and setter per field. String fields start as
 * empty strings, so a getter returns "" rather than null unless a setter was given null; int
 * fields start at 0. isChecked is a public flag with no accessor, and neither constructor sets it.
 */
package com.mivivel.business.mine.purchasevip;

/** One VIP offer of the backend's recharge list. */
public class PurchaseVipItem {
    private int id;
    private String name = "";
    /**
     * The price is held as text exactly as given, so any arithmetic or formatting means parsing it
     * first.
     */
    private String price = "";
    private String unit = "";
    private String unitSymbol = "";
    private String renewCost = "";
    private String renewCostFirst = "";
    private String instruction = "";
    /** Days of membership; 36500 is for life. */
    private int days;
    /** 1 one-off, 2 subscription, 3 both. */
    private int productionType;
    private String costShow = "";
    private String rank = "";
    private String subscript = "";
    private String discountRank = "";
    /**
     * Starts false on every instance and changes only by direct assignment.
     */
    public boolean isChecked;

    /**
     * Leaves every field at its default: ints 0, strings empty, isChecked false.
     */
    public PurchaseVipItem() {
    }

    /**
     * Fills five fields only. days stays 0, and unit, renewCost, renewCostFirst, instruction,
     * costShow, rank, subscript and discountRank read as empty until set later.
     */
    public PurchaseVipItem(String unitSymbol, int id, String name, String price, int productionType) {
        this.unitSymbol = unitSymbol;
        this.id = id;
        this.name = name;
        this.price = price;
        this.productionType = productionType;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    /**
     * Setters store the value as is, null included; none of them validates or trims.
     */
    public void setPrice(String price) {
        this.price = price;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getUnitSymbol() {
        return unitSymbol;
    }

    public void setUnitSymbol(String unitSymbol) {
        this.unitSymbol = unitSymbol;
    }

    public String getRenewCost() {
        return renewCost;
    }

    public void setRenewCost(String renewCost) {
        this.renewCost = renewCost;
    }

    public String getRenewCostFirst() {
        return renewCostFirst;
    }

    public void setRenewCostFirst(String renewCostFirst) {
        this.renewCostFirst = renewCostFirst;
    }

    public String getInstruction() {
        return instruction;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public int getProductionType() {
        return productionType;
    }

    public void setProductionType(int productionType) {
        this.productionType = productionType;
    }

    public String getCostShow() {
        return costShow;
    }

    public void setCostShow(String costShow) {
        this.costShow = costShow;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getSubscript() {
        return subscript;
    }

    public void setSubscript(String subscript) {
        this.subscript = subscript;
    }

    public String getDiscountRank() {
        return discountRank;
    }

    public void setDiscountRank(String discountRank) {
        this.discountRank = discountRank;
    }
}
