/*
 * Binds a list of marker strings to dashboard rows in a RecyclerView, where every row is inflated
 * from one layout and the string at its position picks which sections are shown. A "TYPE_VIEW_ADS"
 * entry shows the native-ad area and fills it with a view from AdManager, passing an
 * AdListenerImpl that switches to the more-app block if the ad fails. A "TYPE_VIEW_LIST_FNQ" entry
 * shows the rl_fnq section, and any other string shows the total-space section. Click listeners
 * for the more-app and ads sections are created with this adapter on every bind.
 */
package app.sharing.adapter

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import app.handler.AdManager
import com.galrifen.elnotia.R

class DashboardAdapter(@JvmField val context: Context, var folders: ArrayList<String>) : RecyclerView.Adapter<DashboardAdapter.DashboardHolder>() {

    /**
     * Returning the position makes each row its own view type, so a holder is only recycled into
     * the same position and never carries another row's ad view.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItemCount(): Int {
        return folders.size
    }

    override fun onBindViewHolder(holder: DashboardHolder, pos: Int) {
        // Entries are compared as exact strings, so a mistyped marker falls through to the
        // total-space row.
        when (folders[pos]) {
            "TYPE_VIEW_ADS" -> {
                holder.ll_total_space.visibility = View.GONE
                holder.rl_fnq.visibility = View.GONE
                holder.nativeAdsHolder.visibility = View.VISIBLE
                holder.rl_ads_view.visibility = View.VISIBLE
                holder.rl_more_app.visibility = View.GONE

                // Clearing first keeps a rebind from stacking a second ad view under the first.
                holder.nativeAdsBanner.removeAllViews()
                // The context must be an Activity here, or the cast throws at bind time.
                holder.nativeAdsBanner
                        .addView(AdManager.getInstance().getNativeAdView(context as Activity, AdListenerImpl(holder)))
            }
            "TYPE_VIEW_LIST_FNQ" -> {
                holder.rl_ads_view.visibility = View.GONE
                holder.rl_fnq.visibility = View.VISIBLE
                holder.ll_total_space.visibility = View.GONE
                holder.nativeAdsHolder.visibility = View.GONE
            }
            else -> {
                holder.rl_ads_view.visibility = View.GONE
                holder.rl_fnq.visibility = View.GONE
                holder.ll_total_space.visibility = View.VISIBLE
                holder.nativeAdsHolder.visibility = View.GONE
            }
        }

        // Listeners are replaced on every bind rather than set once in the holder.
        holder.rl_more_app.setOnClickListener(HelpLinkClickListener(this))
        holder.rl_ads_view.setOnClickListener(SupportLinkClickListener(this))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DashboardHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_dashboard_list, parent, false)
        return DashboardHolder(view)
    }

    inner class DashboardHolder(v: View) : RecyclerView.ViewHolder(v) {
        val rl_more_app: RelativeLayout = v.findViewById(R.id.rl_more_app)
        val rl_fnq: RelativeLayout = v.findViewById(R.id.rl_fnq)

        var rl_ads_view: RelativeLayout = v.findViewById(R.id.rl_ads_view)
        var ll_total_space: RelativeLayout = v.findViewById(R.id.ll_total_space)
        var nativeAdsHolder: LinearLayout = v.findViewById(R.id.nativeAdsholder)
        var nativeAdsBanner: LinearLayout = v.findViewById(R.id.nativeAdsbanner)
    }
}
