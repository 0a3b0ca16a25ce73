/*
 * Binds a list of ProductInfo purchase offers into RecyclerView rows. Each row gets a remote
 * feature image, a price with its HTML markup removed, the offer title and subtitle, and a click
 * handler that reports the row's position to the ItemClickListener. The product's billingType
 * selects which RemoteConfig check decides whether the row is highlighted. A highlighted row gets
 * the corner_color background and black title and subtitle text, and the subscription periods also
 * get a period label. A type that matches none of the listed cases is always highlighted.
 */
package app.billing.ui

import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.billing2.ProductInfo
import app.billing2.RemoteConfig
import app.callbacks.ItemClickListener
import com.galrifen.elnotia.R
import com.squareup.picasso.Picasso

class BillingAdapter(
    context: Context,
    billingList: ArrayList<ProductInfo>,
    listener: ItemClickListener,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Holds the constructor argument by reference and is assigned in the init block below, so
     * changes to the list appear on the next bind.
     */
    @JvmField
    var billingList: ArrayList<ProductInfo>
    @JvmField
    var listener: ItemClickListener
    @JvmField
    var context: Context

    /**
     * Looks up each row's child views once, when the row is inflated, so binding does not search
     * the view tree again.
     */
    class BillingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var productImage: ImageView = itemView.findViewById(R.id.iv_pro)
        var priceView: TextView = itemView.findViewById(R.id.tv_price_pro)
        var titleView: TextView = itemView.findViewById(R.id.tv_pro_title)
        var subtitleView: TextView = itemView.findViewById(R.id.tv_pro_subtitle)
        var subscriptionLabel: TextView = itemView.findViewById(R.id.tv_price_subs)

        init {
            val button: Button = itemView.findViewById(R.id.btn_pro)
        }

        var parentLayout: RelativeLayout = itemView.findViewById(R.id.rl_parentPro)
    }

    init {
        this.billingList = billingList
        this.context = context
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Every row is built as a BillingViewHolder, and the cast in onBindViewHolder depends on
        // that.
        return BillingViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.adapter_purchase_item, null),
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as BillingViewHolder
        // Picasso loads featureSrc asynchronously, so the image can appear after the text is
        // already set.
        Picasso.get().load(billingList[position].featureSrc).into(holder.productImage)
        // fromHtml parses the price string and toString drops the styling; for example,
        // "&#36;4.99" shows as "$4.99".
        holder.priceView.text = android.text.Html.fromHtml(billingList[position].productPrice).toString()
        holder.titleView.text = billingList[position].productOfferText
        holder.subtitleView.text = billingList[position].productOfferSubText
        // The lambda captures the position passed to this bind, and that value is what the
        // listener receives.
        holder.parentLayout.setOnClickListener {
            listener.onItemClick(it, position)
        }
        // The match is case-sensitive: "halfYear" uses its own branch, but "halfyear" goes to the
        // else branch.
        when (billingList[position].billingType) {
            "free" -> if (!RemoteConfig.isPremium(context)) {
                // A "free" row is highlighted only while RemoteConfig.isPremium reports that the
                // user is not premium.
                holder.parentLayout.setBackgroundResource(R.drawable.corner_color)
                applyTextColor(
                    ContextCompat.getColor(context, R.color.rate_us_black),
                    holder,
                )
            }
            "weekly" -> if (RemoteConfig.showExitAds) {
                holder.parentLayout.setBackgroundResource(R.drawable.corner_color)
                applyTextColor(
                    ContextCompat.getColor(context, R.color.rate_us_black),
                    holder,
                )
                // The period label is written only when this branch's flag is true; otherwise the
                // label keeps whatever text it already has.
                holder.subscriptionLabel.text = "Weekly Subscription"
            }
            "monthly" -> if (RemoteConfig.showFullAds) {
                holder.parentLayout.setBackgroundResource(R.drawable.corner_color)
                applyTextColor(
                    ContextCompat.getColor(context, R.color.rate_us_black),
                    holder,
                )
                holder.subscriptionLabel.text = "Monthly Subscription"
            }
            "quarterly" -> if (RemoteConfig.showRemoveAds) {
                holder.parentLayout.setBackgroundResource(R.drawable.corner_color)
                applyTextColor(
                    ContextCompat.getColor(context, R.color.rate_us_black),
                    holder,
                )
                holder.subscriptionLabel.text = "Quarterly Subscription"
            }
            "halfYear" -> if (RemoteConfig.showAppList) {
                holder.parentLayout.setBackgroundResource(R.drawable.corner_color)
                applyTextColor(
                    ContextCompat.getColor(context, R.color.rate_us_black),
                    holder,
                )
                holder.subscriptionLabel.text = "HalfYear Subscription"
            }
            "yearly" -> if (RemoteConfig.showRate) {
                holder.parentLayout.setBackgroundResource(R.drawable.corner_color)
                applyTextColor(
                    ContextCompat.getColor(context, R.color.rate_us_black),
                    holder,
                )
                holder.subscriptionLabel.text = "Yearly Subscription"
            }
            "pro" ->
                if (RemoteConfig.showAds) {
                    // A "pro" row can be highlighted, but it never gets a subscription label.
                    holder.parentLayout.setBackgroundResource(R.drawable.corner_color)
                    applyTextColor(
                        ContextCompat.getColor(context, R.color.rate_us_black),
                        holder,
                    )
                }
            else -> {
                // Any other billingType, including a missing or unexpected value, is highlighted
                // without a RemoteConfig check.
                holder.parentLayout.setBackgroundResource(R.drawable.corner_color)
                applyTextColor(
                    ContextCompat.getColor(context, R.color.rate_us_black),
                    holder,
                )
            }
        }
    }

    /**
     * Produces one row per list entry, so an empty list shows no rows.
     */
    override fun getItemCount(): Int {
        return billingList.size
    }

    /**
     * Only the title and subtitle are recoloured; the price and subscription label keep their
     * layout colours.
     */
    fun applyTextColor(color: Int, holder: BillingViewHolder) {
        holder.titleView.setTextColor(color)
        holder.subtitleView.setTextColor(color)
    }
}
