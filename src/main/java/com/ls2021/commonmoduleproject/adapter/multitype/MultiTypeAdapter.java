/*
 * Subclass of the multitype library's adapter that adds nothing.
 */
package com.ls2021.commonmoduleproject.adapter.multitype;

public class MultiTypeAdapter extends me.drakeet.multitype.MultiTypeAdapter {
}
