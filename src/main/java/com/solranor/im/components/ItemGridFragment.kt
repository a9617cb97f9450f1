/*
 * Bottom sheet that shows a four-column grid of icon-and-label items from ImageTextAdapter.
 * onViewCreated reads the mode argument and fills the adapter in a fixed order, with one extra
 * item that depends on the mode. A click maps the position back to an item id and reports it to
 * the parent fragment or, failing that, to the activity.
 */
package com.solranor.im.components

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import com.solranor.im.R
import com.solranor.im.adapters.ImageTextAdapter
import com.solranor.horizontalrefreshlayout.OnItemClickListener
import app.binding.ConstraintListBinding
import kotlin.properties.Delegates

class ItemGridFragment : BaseBottomSheetFragment(), OnItemClickListener {
    /**
     * Implemented by the parent fragment or the activity to receive the id of a tapped item.
     */
    interface ItemSelectListener {
        /**
         * on item selected
         *
         * @param itemId id of the selected item
         */
        fun onItemSelected(itemId: Int)
    }
    private lateinit var binding: ConstraintListBinding
    private val adapter = ImageTextAdapter()
    /**
     * Reading this throws until onViewCreated assigns it from the arguments.
     */
    private var mode by Delegates.notNull<Int>()

    companion object {
        // Item ids are negative constants, passed to the listener unchanged.
        const val ITEM_ID_10 = -10
        const val ITEM_ID_11 = -11
        const val ITEM_ID_12 = -12
        const val ITEM_ID_13 = -13
        const val ITEM_ID_14 = -14
        const val ITEM_ID_15 = -15
        const val ITEM_ID_16 = -16
        const val ITEM_ID_17 = -17

        const val MODE_NONE = 0
        const val MODE_SINGLE = 1
        const val MODE_MULTI = 2
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ConstraintListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onItemClick(view: View?, group: Int, position: Int) {
        val listener = (parentFragment as? ItemSelectListener) ?:
            (activity as? ItemSelectListener) ?:
            return
        // Ids follow the adapter's insertion order, so position 1 yields ITEM_ID_15, not
        // ITEM_ID_11.
        val itemId = adapter.getIdAt(position)
        listener.onItemSelected(itemId)
    }

    override fun onItemLongClick(view: View?, group: Int, position: Int, px: Int, py: Int) {

    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // requireArguments throws when no arguments were set, and a missing mode key reads as 0,
        // which is MODE_NONE.
        mode = requireArguments().getInt("mode")

        binding.recyclerList.setHasFixedSize(false)
        binding.recyclerList.layoutManager = GridLayoutManager(activity, 4, GridLayoutManager.VERTICAL, false)

        adapter.addItem(ITEM_ID_10, R.drawable.S0, R.string.Bb)
        adapter.addItem(ITEM_ID_15, R.drawable.z3, R.string.yf)
        adapter.addItem(ITEM_ID_11, R.drawable.t1, R.string.xb)
        adapter.addItem(ITEM_ID_17, R.drawable.T0,R.string.G7)
        adapter.addItem(ITEM_ID_12, R.drawable.n1,R.string.Ab)

        // MODE_NONE adds item 13 with state false and MODE_SINGLE adds item 14. MODE_MULTI or any
        // other value adds neither.
        when (mode) {
            MODE_NONE -> {
                adapter.addItemWithState(ITEM_ID_13, R.drawable.U2,R.string.zb, false)
            }
            MODE_SINGLE -> {
                adapter.addItem(ITEM_ID_14, R.drawable.A3,R.string.Eb)
            }
        }
        adapter.addItem(ITEM_ID_16, R.drawable.w1,R.string.yb)

        adapter.setOnItemClickListener(this)
        binding.recyclerList.adapter = adapter
    }

}
