package com.tm.util;

/** A table of Base64-packed binary columns: "tab{name|rows" then "c{name|unit|type|data}" per column, then "}". */
public final class DataTable {
    private final StringBuilder columns = new StringBuilder();
    private final String name;
    private final int rows;

    public DataTable(String name, int rows) {
        this.name = name;
        this.rows = rows;
    }

    /** @param type "ui16" or "i32", big-endian */
    public void addColumn(String name, String unit, String type, String base64Data) {
        columns.append("c{").append(name).append("|").append(unit).append("|").append(type).append("|").append(base64Data).append("}");
    }

    public void appendTo(StringBuilder sb) {
        sb.append("tab{").append(name).append("|").append(rows).append(columns).append("}");
    }
}
