/*
 * Declares a boolean test on a current value plus an OooO00o_2, which is an empty nested
 * interface.
 */
package com.bumptech.glide.request.OooOOOo;

public interface Oooo000<R> {
    boolean OooO00o(R current, OooO00o_2 adapter);

    interface OooO00o_2 {}
}
