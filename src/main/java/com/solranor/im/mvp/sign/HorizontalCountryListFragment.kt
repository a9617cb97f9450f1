/*
 * Shows the same country groups in a RecyclerView next to an IndexBar, using CountryListAdapter
 * over a mixed list of group and country objects. onViewCreated sets the layout manager and the
 * click listener, attaches the adapter, and only then starts the presenter. onMobileListLoaded
 * refills the items and the index letters. Clicking a country posts its CountryParser on the
 * default EventBus and closes the fragment.
 */
package com.solranor.im.mvp.sign

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.IndexListBinding
import com.lwkandroid.widget.indexbar.IndexBar
import com.solranor.im.adapters.CountryListAdapter
import com.solranor.im.fragments.BaseToolbarFragment
import com.solranor.im.mvp.bean.parser.CountryListParser
import com.solranor.im.mvp.bean.parser.CountryParser
import org.greenrobot.eventbus.EventBus

class HorizontalCountryListFragment : BaseToolbarFragment<MobileListContract.Presenter>(),
    MobileListContract.View2 {
    private lateinit var binding: IndexListBinding
    private val adapter = CountryListAdapter()

    override fun createPresenter(): MobileListContract.Presenter {
        return CountryListPresenter(this)
    }

    override fun onRightButtonClick() {}

    override fun createContentView(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = IndexListBinding.inflate(inflater, parent, false)
        return binding.root
    }

    /**
     * Clearing first makes a repeated callback replace the rows rather than append to them.
     */
    override fun onMobileListLoaded(countries: MutableList<CountryListParser>) {
        // The adapter holds headers and countries in one list: each CountryListParser is followed
        // by its countries, e.g. groups A(2) and B(1) give positions 0 A, 1-2 A's countries, 3 B,
        // 4 B's country.
        adapter.items.clear()
        for (group in countries) {
            adapter.items.add(group)
            adapter.items.addAll(group.countries)
        }
        // The bar's letters are each group's index, in server order. A duplicate index would
        // appear twice on the bar, and touching it would jump to the first matching header.
        binding.indexBar.setTextArray(countries.map { it.index }
            .toTypedArray())
        binding.indexBar.setOnIndexLetterChangedListener(object :
            IndexBar.OnIndexLetterChangedListener {
            override fun onLetterChanged(indexChar: CharSequence, position: Int, y: Float) {
                // Scans the items for the first header whose index equals the touched letter. For
                // example, touching B with the layout above gives 3, which is scrolled to the top
                // with offset 0. When nothing matches, the list stays where it is.
                val headerPosition = adapter.items.withIndex()
                    .firstOrNull() { (it.value as? CountryListParser)?.index == indexChar.toString() }?.index
                        ?: -1
                // The cast relies on the LinearLayoutManager set in onViewCreated.
                if (headerPosition != -1) {
                    (binding.recyclerView.layoutManager as LinearLayoutManager)
                        .scrollToPositionWithOffset(headerPosition, 0)
                }
            }

            override fun onTouched(isTouching: Boolean) {}
        })
        adapter.notifyDataSetChanged()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.recyclerView.setLayoutManager(LinearLayoutManager(context))

        adapter.listener = object : CountryListAdapter.OnItemClickListener {
            override fun onItemClick(item: CountryParser) {
                EventBus.getDefault().post(item)
                finish()
            }
        }
        binding.recyclerView.adapter = adapter
        // Started last, once the layout manager, listener and adapter are in place.
        presenter.onStart2()
    }
}
