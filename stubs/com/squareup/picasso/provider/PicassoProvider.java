// Stand-in for the Picasso module holding com.squareup.picasso.provider.PicassoProvider (not served
// by any registry). It hands on to Picasso 2.71828's singleton.
package com.squareup.picasso.provider;

import com.squareup.picasso.Picasso;

/**
 * Access to the shared Picasso instance.
 */
public final class PicassoProvider {

    private PicassoProvider() {
    }

    public static Picasso get() {
        return Picasso.get();
    }
}
