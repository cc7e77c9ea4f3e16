/*
 * Holds one purchase as a plain bean: a name, a time and a price, each stored and returned
 * unchanged by its setter and getter.
 */
package vellenor.com.cn.user.entity;

/**
 * A purchase record.
 */
public class BuyRecordsEnity {
    private String recordsName;
    /**
     * Kept as text, so no date parsing or checking happens here.
     */
    private String recordsTime;
    private double price;

    public String getRecordsName() {
        return recordsName;
    }

    public void setRecordsName(String recordsName) {
        this.recordsName = recordsName;
    }

    public String getRecordsTime() {
        return recordsTime;
    }

    public void setRecordsTime(String recordsTime) {
        this.recordsTime = recordsTime;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }
}
