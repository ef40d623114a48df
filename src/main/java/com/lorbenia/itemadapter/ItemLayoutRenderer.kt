package com.lorbenia.itemadapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes

/**
 * Renderer for [View]s instantiated from the layout resource. No need to override
 * [createViewHolder] or [updateView].
 */
abstract class ItemLayoutRenderer <I : Item, out V : View>(itemClass: Class<I>)
    : ItemRenderer<I, ItemViewHolder>(itemClass) {

    /**
     * This cast holds only if the layout root is a V; a different root fails here at bind time.
     */
    @Suppress("UNCHECKED_CAST")
    override fun bindView(item: I, holder: ItemViewHolder) = bindView(item, holder.itemView as V)

    /**
     * Bind view to the item data.
     */
    abstract fun bindView(item: I, view: @UnsafeVariance V)

    /**
     * Inflate a new view from the layout resource and wrap it with ViewHolder.
     */
    override fun createViewHolder(parent: ViewGroup): ItemViewHolder {
        // attachToRoot is false because the list attaches the row itself, while parent still
        // supplies layout params.
        val view = LayoutInflater.from(parent.context).inflate(getLayoutResourceId(), parent, false)
        return ItemViewHolder(view)
    }

    /**
     * Layout resource ID used to inflate rows.
     */
    @LayoutRes
    abstract fun getLayoutResourceId(): Int

    /**
     * See [ItemRenderer.updateView]
     */
    override fun updateView(item: I, holder: ItemViewHolder): Boolean {
        @Suppress("UNCHECKED_CAST")
        return updateView(item, holder.itemView as V)
    }

    /**
     * The default returns false. Override this to update an existing view from a changed item.
     */
    open fun updateView(item: I, view: @UnsafeVariance V) = false

}
