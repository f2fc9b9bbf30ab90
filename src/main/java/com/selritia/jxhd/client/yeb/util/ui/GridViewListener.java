package com.selritia.jxhd.client.yeb.util.ui;

/** Cell callback of GridViewHelper; the same three methods as ListViewListener. */
public interface GridViewListener extends ListViewListener {
}
