package com.briretix.account.listutils.structure;

/**
 * One category. credit and debit tell on which side it may be used; both are true for a category
 * used on either side. An id of -1 marks the spinner's placeholder entry.
 */
public class CategoryStructure {
    private int id;
    private String name;
    private boolean credit;
    private boolean debit;

    public CategoryStructure() {
    }

    public CategoryStructure(int id, String name, boolean credit, boolean debit) {
        this.id = id;
        this.name = name;
        this.credit = credit;
        this.debit = debit;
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

    public boolean isCredit() {
        return credit;
    }

    public void setCredit(boolean credit) {
        this.credit = credit;
    }

    public boolean isDebit() {
        return debit;
    }

    public void setDebit(boolean debit) {
        this.debit = debit;
    }
}
