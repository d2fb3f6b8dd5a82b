package com.briretix.account.listutils.structure;

import android.content.Context;

import com.briretix.account.utils.CustomFormat;

/**
 * One account row, or the header row of its account group when header is true. The context is
 * used only to build the formatter that getDisplayBalance needs.
 */
public class AccountStructure {
    private int id;
    private int account_group_id;
    private String name;
    private String account_group_name;
    private boolean header;
    private double credit;
    private double debit;
    private double balance;
    private CustomFormat myFormat;

    public AccountStructure(Context context) {
        myFormat = new CustomFormat(context);
    }

    public AccountStructure(Context context, int id, int account_group_id, String name, String account_group_name, boolean header) {
        this(context);
        this.id = id;
        this.account_group_id = account_group_id;
        this.name = name;
        this.account_group_name = account_group_name;
        this.header = header;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getAccount_group_id() {
        return account_group_id;
    }

    public void setAccount_group_id(int account_group_id) {
        this.account_group_id = account_group_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAccount_group_name() {
        return account_group_name;
    }

    public void setAccount_group_name(String account_group_name) {
        this.account_group_name = account_group_name;
    }

    public boolean isHeader() {
        return header;
    }

    public void setHeader(boolean header) {
        this.header = header;
    }

    public double getCredit() {
        return credit;
    }

    public void setCredit(double credit) {
        this.credit = credit;
    }

    public double getDebit() {
        return debit;
    }

    public void setDebit(double debit) {
        this.debit = debit;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    /**
     * The balance with two decimals and the currency symbol on the side the session names. A
     * negative balance keeps its minus sign.
     */
    public String getDisplayBalance() {
        return myFormat.getTwoDecimalPoint(balance, true);
    }
}
