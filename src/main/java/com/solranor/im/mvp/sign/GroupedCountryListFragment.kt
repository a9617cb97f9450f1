/*
 * Shows the country codes as one flat list, with a separator row before each group, and lets the
 * user pick a country. onViewCreated starts the CountryListPresenter made in createPresenter. Its
 * onMobileListLoaded callback turns the groups into ListItem rows for MessageListAdapter and fills
 * the index bar from that adapter. Tapping a type-5 row posts that row's country tag on the
 * default EventBus and closes the fragment.
 */
package com.solranor.im.mvp.sign

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding.FrameListBinding2
import com.solranor.horizontalrefreshlayout.OnItemClickListener
import com.solranor.im.R
import com.solranor.im.adapters.MessageListAdapter
import com.solranor.im.fragments.BaseToolbarFragment
import com.solranor.im.mvp.bean.parser.CountryListParser
import com.solranor.im.parser.ListItem
import com.solranor.im.utils.getDimen
import org.greenrobot.eventbus.EventBus

class GroupedCountryListFragment : BaseToolbarFragment<MobileListContract.Presenter>(), MobileListContract.View2, OnItemClickListener {
    private lateinit var binding: FrameListBinding2
    private val adapter = MessageListAdapter()

    override fun createPresenter(): MobileListContract.Presenter {
        return CountryListPresenter(this)
    }

    override fun onRightButtonClick() {}

    override fun createContentView(
        inflater: LayoutInflater,
        container: ViewGroup,
        savedInstanceState: Bundle?
    ): View {
        binding = FrameListBinding2.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Rebuilds the whole adapter content on each call. Every group adds one type-3 separator row
     * showing its index, followed by one type-5 row per country, whose id is the country code
     * converted with toLong().
     */
    override fun onMobileListLoaded(countries: MutableList<CountryListParser>) {
        val itemList = arrayListOf<ListItem>()
        for (group in countries) {
            val item = ListItem(3)
            // The separator id is the hash of the index text, so equal index strings give equal
            // ids.
            item.id = group.index.hashCode().toLong()
            item.setSeparatorText(group.index)
            item.setWidth(getDimen(R.dimen.G).toFloat())
            itemList.add(item)
            val si = getDimen(R.dimen.a0)
            val sp = getDimen(R.dimen.b0)
            val lp = getDimen(R.dimen.S)
            // A country's position in its group picks its margins and icon padding. A lone country
            // gets si on all sides and lp. The first of several gets si left and right with sp.
            // The last gets si top and bottom with lp. Middle rows get no margins and sp. For
            // example, a group of three gives one top, one middle and one bottom row.
            for ((j, country) in group.countries.withIndex()) {
                val single = group.countries.size == 1
                val top = j == 0
                val bottom = j == group.countries.size - 1
                // single must be tested first, because in a one-country group both j == 0 and j ==
                // size - 1 hold.
                if (single) {
                    val item = ListItem(5)
                    item.id = country.code.toLong()
                    // The country object is stored in tag so that onItemClick can post it
                    // unchanged.
                    item.tag=country
                    item.setLabel(country.name)
                    item.setLabelHint("+" + country.code)
                    item.setMargins(si, si, si, si)
                    item.setIconPadding(lp)
                    itemList.add(item)
                } else if (top) {
                    val item = ListItem(5)
                    item.id = country.code.toLong()
                    item.tag=country
                    item.setLabel(country.name)
                    item.setLabelHint("+" + country.code)
                    item.setMargins(si, 0, si, 0)
                    item.setIconPadding(sp)
                    itemList.add(item)
                } else if (bottom) {
                    val item = ListItem(5)
                    item.id = country.code.toLong()
                    item.tag=country
                    item.setLabel(country.name)
                    item.setLabelHint("+" + country.code)
                    item.setMargins(0, si, 0, si)
                    item.setIconPadding(lp)
                    itemList.add(item)
                } else {
                    val item = ListItem(5)
                    item.id = country.code.toLong()
                    item.tag=country
                    item.setLabel(country.name)
                    item.setLabelHint("+" + country.code)
                    item.setMargins(0, 0, 0, 0)
                    item.setIconPadding(sp)
                    itemList.add(item)
                }
            }
        }

        // The index bar is built after replaceItems, so it is derived from the rows just set.
        adapter.replaceItems(itemList)
        adapter.notifyDataSetChanged()
        binding.indexBar.indexBar.setIndices(adapter.buildIndexList())
        // A touch on the index bar selects the list position the bar reports.
        binding.indexBar.indexBar.setIndexBarListener { position -> scrollToIndex(this,position) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // binding must already be set here, since the adapter setup below and onMobileListLoaded
        // both use it.
        presenter.onStart2()
        adapter.setOnItemClickListener(this)
        binding.baseListView.setAdapter(adapter)
    }

    private fun scrollToIndex(listFragment: GroupedCountryListFragment, position: Int) {
        listFragment.binding.baseListView.setSelection(position)
    }

    /**
     * Only type-5 rows react; separator rows and a null item are ignored. The tagged country is
     * posted to EventBus subscribers before the picker closes.
     */
    override fun onItemClick(view: View?, id: Int, position: Int) {
        val item = adapter.getItem(position)
        if(item?.itemType==5){
            EventBus.getDefault().post(item.tag)
            finish()
        }
    }

    /**
     * Long presses are ignored.
     */
    override fun onItemLongClick(view: View?, id: Int, position: Int, x: Int, y: Int) {

    }
}
