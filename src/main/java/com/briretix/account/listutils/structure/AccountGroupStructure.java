package com.briretix.account.listutils.structure;

/**
 * One account group: its row id and name. An id of -1 marks the spinner's placeholder entry.
 */
public class AccountGroupStructure {
    private int id;
    private String name;

    public AccountGroupStructure(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
