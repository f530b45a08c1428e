/*
 * Lists place search results inside SearchPlacesActivity, styling the first case-insensitive match
 * of the typed text in each address line, and handles a tap on a result. A tap on an entry with an
 * empty id only shows a toast. With the network available, a LOCATION_SEARCH result is stored as a
 * recent search and opens VenueDetailActivity, and any other search type is handed to
 * cityZipSelectAction. Without the network, a toast is shown instead. autoCompleteText and
 * locations are public vars read on every bind, so the caller can replace them and then notify the
 * adapter.
 */
package com.brivebex.adapter

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.TextAppearanceSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.brivebex.R
import com.brivebex.activity.SearchPlacesActivity
import com.brivebex.activity.VenueDetailActivity
import com.brivebex.pojo.PlacesSearchBaseClass
import com.brivebex.utils.Helpers
import com.brivebex.utils.SearchType

import java.util.Locale

class LocationAutoCompleteAdapter(
    private val searchPlacesActivity: SearchPlacesActivity,
    var autoCompleteText: String,
    var locations: List<PlacesSearchBaseClass>,
    private val cityZipSelectAction: (PlacesSearchBaseClass) -> Unit
) : RecyclerView.Adapter<LocationAutoCompleteAdapter.LocationViewHolder>() {

    /**
     * Loaded once, on first use, from the activity's assets; the highlight span uses only its
     * style value.
     */
    private val mCustomFont: Typeface? by lazy {
        Typeface.createFromAsset(searchPlacesActivity.assets, "fonts/SF-Pro-Display-Medium.otf")
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LocationViewHolder =
        LocationViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.search_list_item, parent, false))

    override fun onBindViewHolder(holder: LocationViewHolder, position: Int) {
        // Trimmed so that leading or trailing spaces in the query do not prevent a match; a blank
        // query leaves both lines unstyled.
        val searchText = autoCompleteText.trim()

        val placesSearchBaseClass = locations[holder.adapterPosition]

        // Each address line is highlighted on its own; a null line is shown empty.
        placesSearchBaseClass.addressLine1?.let {
            highlightSearchedKeyword(searchText, it, holder.tvTitleName)
        } ?: run { holder.tvTitleName.text = "" }

        placesSearchBaseClass.addressLine2?.let {
            highlightSearchedKeyword(searchText, it, holder.tvAddress)
        } ?: run { holder.tvAddress.text = "" }

        with(holder) {
            // The bound item is stored as the view's tag, so the click handler reads it back from
            // the tapped view.
            itemView.tag = placesSearchBaseClass
            itemView.setOnClickListener { view ->
                val tappedPlace = view.tag as PlacesSearchBaseClass
                // TextUtils.isEmpty treats both null and "" as empty, so such a result cannot open
                // the detail screen.
                if (TextUtils.isEmpty(tappedPlace.id)) {
                    Helpers.getInstance().hideKeyboard(searchPlacesActivity)
                    Toast.makeText(searchPlacesActivity, "Invalid place", Toast.LENGTH_SHORT).show()
                } else if (Helpers.getInstance().isNetworkAvailable(searchPlacesActivity)) {
                    if (placesSearchBaseClass.searchType == SearchType.LOCATION_SEARCH) {
                        Helpers.getInstance().hideKeyboard(searchPlacesActivity)
                        searchPlacesActivity.insertRecentSearchInToDB(placesSearchBaseClass)// used to insert most recent search item into local data base

                        navigateToDetailScreen(tappedPlace.id)
                    } else {    //location result searched using zip and city name
                        cityZipSelectAction(placesSearchBaseClass)
                    }
                } else {
                    Helpers.getInstance().hideKeyboard(searchPlacesActivity)
                    Toast.makeText(
                        searchPlacesActivity,
                        searchPlacesActivity.resources.getString(R.string.network_alert_string),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }

    inner class LocationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvTitleName: TextView = itemView.findViewById(R.id.txt_name)
        var tvAddress: TextView = itemView.findViewById(R.id.txt_address)
    }

    private fun highlightSearchedKeyword(searchText: String, addressLine: String, textView: TextView) {
        if (searchText.isNotEmpty()) {
            // Both strings are lowercased with the default locale. For example, the query "park"
            // finds "Park Ave" at index 0, and the span then covers indices 0 to 4.
            val indexOfSearchText = addressLine.toLowerCase(Locale.getDefault())
                .indexOf(searchText.toLowerCase(Locale.getDefault()), 0)

            // This value is computed before the -1 check, but it is only used after a match has
            // been found.
            val lastIndexOfSearchString = indexOfSearchText + searchText.length

            if (indexOfSearchText != -1) {
                val spannable = SpannableString(addressLine)

                // One empty state set matches every view state, so the matched text is black in
                // every state.
                val colorStateList = ColorStateList(arrayOf(intArrayOf()), intArrayOf(Color.BLACK))
                // A size of -1 keeps the TextView's own text size, so only the style and colour
                // change.
                val titleFont = TextAppearanceSpan(null, mCustomFont!!.style, -1, colorStateList, null)

                // SPAN_EXCLUSIVE_EXCLUSIVE stops the span from growing when text is inserted at
                // either of its edges.
                spannable.setSpan(titleFont, indexOfSearchText, lastIndexOfSearchString, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                textView.text = spannable
            } else textView.text = addressLine
        } else textView.text = addressLine
    }

    /**
     * Used to navigate Detailed screen using placeId
     *
     * @param placeID- unique id which is required to get location details
     */
    private fun navigateToDetailScreen(placeID: String) {
        val intent = Intent(searchPlacesActivity, VenueDetailActivity::class.java)
        // The place id is passed under the extra key google_place_id.
        intent.putExtra("google_place_id", placeID)
        searchPlacesActivity.startActivity(intent)

        Helpers.getInstance().hideKeyboard(searchPlacesActivity)
        // Because the search screen is finished, Back from the detail screen does not return to
        // the search results.
        searchPlacesActivity.finish()
    }

    override fun getItemCount(): Int = locations.size
}
