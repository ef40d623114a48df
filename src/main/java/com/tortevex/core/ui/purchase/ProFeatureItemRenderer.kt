/*
 * Renders a ProFeatureItem into the item_pro_feature layout by parsing its featureText as HTML and
 * showing the styled result in txtFeature.
 */
package com.tortevex.core.ui.purchase

import android.view.View
import android.widget.TextView
import androidx.core.text.HtmlCompat
import com.tortevex.core.R
import com.lorbenia.itemadapter.ItemLayoutRenderer

class ProFeatureItemRenderer : ItemLayoutRenderer<ProFeatureItem, View>(ProFeatureItem::class.java) {
    override fun bindView(item: ProFeatureItem, view: View) {
        // Legacy mode parses the text as HTML, so markup in featureText is shown as styling rather
        // than as raw tags.
        val text = HtmlCompat.fromHtml(item.featureText, HtmlCompat.FROM_HTML_MODE_LEGACY, null, null)
        view.findViewById<TextView>(R.id.txtFeature).text = text
    }

    override fun getLayoutResourceId() = R.layout.item_pro_feature
}
