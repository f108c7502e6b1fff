/*
 * Subclass of the multitype library's ItemViewBinder that adds nothing.
 */
package com.ls2021.commonmoduleproject.adapter.multitype;

import androidx.recyclerview.widget.RecyclerView;

public abstract class ItemViewBinder<T, VH extends RecyclerView.ViewHolder> extends me.drakeet.multitype.ItemViewBinder<T, VH> {
}
