/*
 * A notice record holding the server's fields (id, directory, title, content and the scene in
 * which it pops up) plus two flags that the notice dialog keeps for itself. Every member is a
 * plain getter or setter with no checks.
 */
package com.selvabex.sdk.verify;

/**
 * 公告. pop_scene 1: 登录后弹出, 2: 初始化后弹出. select/read are the dialog's own state.
 */
public class UNotice {

    private int id;
    private String directory;
    private String title;
    private String content;
    /**
     * Meant to be compared against 1 or 2; any other value matches neither pop-up scene.
     */
    private int pop_scene;
    /**
     * Not part of the server data: both flags start false and change only through their setters.
     */
    private boolean select;
    private boolean read;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getDirectory() { return directory; }
    public void setDirectory(String directory) { this.directory = directory; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public int getPop_scene() { return pop_scene; }
    public void setPop_scene(int pop_scene) { this.pop_scene = pop_scene; }
    public boolean isSelect() { return select; }
    public void setSelect(boolean select) { this.select = select; }
    public boolean isRead() { return read; }
    public void setRead(boolean read) { this.read = read; }
}
