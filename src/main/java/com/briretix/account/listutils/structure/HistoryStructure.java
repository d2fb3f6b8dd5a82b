/*
 * Holds one history row's data for list display: ids, dates, amounts, running totals, text, names
 * and a header flag. Almost every value has a second field of the same type with a Transfer
 * suffix, set and read on its own, so one object can carry two parallel sets of values. A
 * CustomFormat built from the constructor's Context is kept so getDisplayDate can render longDate
 * as text. All other members are plain getters and setters with no checks.
 */
package com.briretix.account.listutils.structure;

import android.content.Context;

import com.briretix.account.utils.CustomFormat;

import java.util.Date;

/**
 * Fields hold Java defaults until set: 0 for ids, 0L for dates, 0.0 for amounts and totals, null
 * for strings and false for the header flags.
 */
public class HistoryStructure {
    /**
     * Each line pairs a value with its Transfer twin; no setter copies between them, so a caller
     * filling one side must fill the other explicitly.
     */
    private int historyId, historyIdTransfer;
    private int processId, processIdTransfer;
    private int processTagId, processTagIdTransfer;
    private int accountId, accountIdTransfer;
    private int categoryId, categoryIdTransfer;
    /**
     * getDate reads longDate as milliseconds since the epoch; nothing in this class reads
     * longDateTransfer except its getter and toString.
     */
    private long longDate, longDateTransfer;
    /**
     * Amounts and totals are plain doubles, and the setters enforce no sign or range.
     */
    private double amount, amountTransfer;
    private double totalIncome, totalIncomeTransfer;
    private double totalExpense, totalExpenseTransfer;
    private String content, contentTransfer;
    private String accountName, accountNameTransfer;
    private String categoryName, categoryNameTransfer;
    /**
     * Plain flags; no method in this class behaves differently based on them.
     */
    private boolean header, headerTransfer;
    /**
     * Has no Transfer twin, unlike the fields above, and this class gives its int values no
     * meaning.
     */
    private int is_income_expense;

    /**
     * The context is used only to build the formatter and is not kept in any field of this class.
     */
    public HistoryStructure(Context context) {
        myFormat = new CustomFormat(context);
    }

    public int getHistoryId() {
        return historyId;
    }

    public void setHistoryId(int historyId) {
        this.historyId = historyId;
    }

    public int getHistoryIdTransfer() {
        return historyIdTransfer;
    }

    public void setHistoryIdTransfer(int historyIdTransfer) {
        this.historyIdTransfer = historyIdTransfer;
    }

    public int getProcessId() {
        return processId;
    }

    public void setProcessId(int processId) {
        this.processId = processId;
    }

    public int getProcessIdTransfer() {
        return processIdTransfer;
    }

    public void setProcessIdTransfer(int processIdTransfer) {
        this.processIdTransfer = processIdTransfer;
    }

    public int getProcessTagId() {
        return processTagId;
    }

    public void setProcessTagId(int processTagId) {
        this.processTagId = processTagId;
    }

    public int getProcessTagIdTransfer() {
        return processTagIdTransfer;
    }

    public void setProcessTagIdTransfer(int processTagIdTransfer) {
        this.processTagIdTransfer = processTagIdTransfer;
    }

    public int getAccountId() {
        return accountId;
    }

    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }

    public int getAccountIdTransfer() {
        return accountIdTransfer;
    }

    public void setAccountIdTransfer(int accountIdTransfer) {
        this.accountIdTransfer = accountIdTransfer;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public int getCategoryIdTransfer() {
        return categoryIdTransfer;
    }

    public void setCategoryIdTransfer(int categoryIdTransfer) {
        this.categoryIdTransfer = categoryIdTransfer;
    }

    public long getLongDate() {
        return longDate;
    }

    public void setLongDate(long longDate) {
        this.longDate = longDate;
    }

    public long getLongDateTransfer() {
        return longDateTransfer;
    }

    public void setLongDateTransfer(long longDateTransfer) {
        this.longDateTransfer = longDateTransfer;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public double getAmountTransfer() {
        return amountTransfer;
    }

    public void setAmountTransfer(double amountTransfer) {
        this.amountTransfer = amountTransfer;
    }

    public double getTotalIncome() {
        return totalIncome;
    }

    public void setTotalIncome(double totalIncome) {
        this.totalIncome = totalIncome;
    }

    public double getTotalIncomeTransfer() {
        return totalIncomeTransfer;
    }

    public void setTotalIncomeTransfer(double totalIncomeTransfer) {
        this.totalIncomeTransfer = totalIncomeTransfer;
    }

    public double getTotalExpense() {
        return totalExpense;
    }

    public void setTotalExpense(double totalExpense) {
        this.totalExpense = totalExpense;
    }

    public double getTotalExpenseTransfer() {
        return totalExpenseTransfer;
    }

    public void setTotalExpenseTransfer(double totalExpenseTransfer) {
        this.totalExpenseTransfer = totalExpenseTransfer;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContentTransfer() {
        return contentTransfer;
    }

    public void setContentTransfer(String contentTransfer) {
        this.contentTransfer = contentTransfer;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getAccountNameTransfer() {
        return accountNameTransfer;
    }

    public void setAccountNameTransfer(String accountNameTransfer) {
        this.accountNameTransfer = accountNameTransfer;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategoryNameTransfer() {
        return categoryNameTransfer;
    }

    public void setCategoryNameTransfer(String categoryNameTransfer) {
        this.categoryNameTransfer = categoryNameTransfer;
    }

    public boolean isHeader() {
        return header;
    }

    public void setHeader(boolean header) {
        this.header = header;
    }

    public boolean isHeaderTransfer() {
        return headerTransfer;
    }

    public void setHeaderTransfer(boolean headerTransfer) {
        this.headerTransfer = headerTransfer;
    }

    /**
     * Declared apart from the other fields but still set in the constructor, so it is non-null
     * unless setMyFormat replaces it with null.
     */
    private CustomFormat myFormat;

    public CustomFormat getMyFormat() {
        return myFormat;
    }

    /**
     * Replacing the formatter changes how getDisplayDate renders; passing null makes the next
     * getDisplayDate call throw NullPointerException.
     */
    public void setMyFormat(CustomFormat myFormat) {
        this.myFormat = myFormat;
    }

    public Date getDate() {
        // A new Date is built on each call, so changing the returned object does not alter
        // longDate; an unset longDate of 0 yields the epoch instant.
        Date date = new Date(longDate);
        return date;
    }

    public String getDisplayDate() {
        // Renders only the main date in the FORMAT_DD_MM_YYYY_SLASH style; there is no matching
        // display method for longDateTransfer.
        return myFormat.getDisplayDate(CustomFormat.FORMAT_DD_MM_YYYY_SLASH, getDate());
    }

    public int getIs_income_expense() {
        return is_income_expense;
    }

    public void setIs_income_expense(int is_income_expense) {
        this.is_income_expense = is_income_expense;
    }

    @Override
    public String toString() {
        // Lists every field with its value, putting string fields in single quotes, where a null
        // prints as null, and showing myFormat through its own toString.
        return "HistoryStructure{" +
                "historyId=" + historyId +
                ", historyIdTransfer=" + historyIdTransfer +
                ", processId=" + processId +
                ", processIdTransfer=" + processIdTransfer +
                ", processTagId=" + processTagId +
                ", processTagIdTransfer=" + processTagIdTransfer +
                ", accountId=" + accountId +
                ", accountIdTransfer=" + accountIdTransfer +
                ", categoryId=" + categoryId +
                ", categoryIdTransfer=" + categoryIdTransfer +
                ", longDate=" + longDate +
                ", longDateTransfer=" + longDateTransfer +
                ", amount=" + amount +
                ", amountTransfer=" + amountTransfer +
                ", totalIncome=" + totalIncome +
                ", totalIncomeTransfer=" + totalIncomeTransfer +
                ", totalExpense=" + totalExpense +
                ", totalExpenseTransfer=" + totalExpenseTransfer +
                ", content='" + content + '\'' +
                ", contentTransfer='" + contentTransfer + '\'' +
                ", accountName='" + accountName + '\'' +
                ", accountNameTransfer='" + accountNameTransfer + '\'' +
                ", categoryName='" + categoryName + '\'' +
                ", categoryNameTransfer='" + categoryNameTransfer + '\'' +
                ", header=" + header +
                ", headerTransfer=" + headerTransfer +
                ", myFormat=" + myFormat +
                ", is_income_expense=" + is_income_expense +
                '}';
    }
}
