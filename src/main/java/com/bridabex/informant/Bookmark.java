package com.bridabex.informant;

import java.io.File;

/**
 * A named path in the Bookmarks menu. Two bookmarks are equal when their paths are, whatever
 * their names.
 */
public class Bookmark
{
    private String name;
    private String path;

    /**
     * Names the bookmark after the file, e.g. "app.log" for "/var/log/app.log".
     */
    public Bookmark(String path) {
        this(new File(path).getName(), path);
    }

    public Bookmark(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getName() { return this.name; }
    public void setName(String name) { this.name = name; }

    public String getPath() { return this.path; }
    public void setPath(String path) { this.path = path; }

    @Override
    public boolean equals(Object o) {
        return (o instanceof Bookmark) && this.path.equals(((Bookmark) o).path);
    }

    @Override
    public int hashCode() {
        return this.path.hashCode();
    }
}
