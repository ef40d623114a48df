package com.lorbenia.itemadapter

/**
 * Base class for all items, used to render item content and implement diffing.
 */
abstract class Item {
    /**
     * Every instance of one class shares this value, so the class alone decides the view type.
     */
    val type: Int
        get() = javaClass.hashCode()

    /**
     * Check if this item represents the same data as another item, used for diffing.
     * Default implementation uses equals().
     */
    open fun areItemsTheSame(other: Item) = this == other

    /**
     * Check if contents of this item are same as another item, used for diffing.
     * Default implementation uses equals().
     */
    open fun areContentsTheSame(other: Item) = this == other

    /**
     * Change payload for diffing.
     * The other item is returned by default.
     */
    open fun getChangePayload(other: Item): Any? {
        // The default payload is the new item itself, so a partial bind receives the replacement
        // data.
        return other
    }
}
