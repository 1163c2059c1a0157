/*
 * Maps a DataSource and a first-load flag to an Oooo000 for the same type.
 */
package com.bumptech.glide.request.OooOOOo;

import com.bumptech.glide.load.DataSource;

public interface Oooo0<R> {
    Oooo000<R> OooO00o(DataSource dataSource, boolean isFirst);
}
