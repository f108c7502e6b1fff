// Stand-in for the com.youth.banner 1.4 library (not served by any registry here): only the members this app calls.
package com.youth.banner;

/** Page change animations; DepthPage fades the next image in. */
public enum Transformer {
    DepthPage
}
