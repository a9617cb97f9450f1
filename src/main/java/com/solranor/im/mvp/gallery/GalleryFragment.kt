/*
 * Lets the user reorder photos by dragging them in a three-column grid, then hands the new order
 * back over EventBus. The photos come from the fragment arguments and are copied into one
 * ArrayList that the adapter then shares. Each drag moves an element inside that list, and the
 * toolbar's right button posts it in a PhotosEvent and closes the fragment.
 */
package com.solranor.im.mvp.gallery

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.solranor.im.R
import com.solranor.im.events.PhotosEvent
import com.solranor.im.fragments.BaseToolbarFragment
import com.solranor.im.mvp.base.Lifecycle
import com.solranor.im.mvp.bean.MediaData
import com.solranor.im.utils.Logger
import org.greenrobot.eventbus.EventBus

class GalleryFragment : BaseToolbarFragment<Lifecycle>() {
    private val logger: Logger = Logger(GalleryFragment::class.java)

    // UI
    private lateinit var recyclerView: RecyclerView
    private val adapter = GalleryAdapter(this)

    /** Mutable list you can safely rearrange */
    private var photos: ArrayList<MediaData> = arrayListOf()

    // -------------------- Toolbar callbacks --------------------
    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View
    {
        return inflater.inflate(R.layout.Q1, container, false)
    }

    override fun onRightButtonClick() {
        // Posts the live list, so the event carries every drag made so far.
        EventBus.getDefault().post(PhotosEvent(photos))
        finish()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showRightButton()
        setRightIcon(R.drawable.N)
        recyclerView = view.findViewById(R.id.j8)

        // 兼容 Android API 层数的判断
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // If the arguments or the key are missing, photos stays as the empty list.
            arguments?.getParcelableArrayList(PHOTOS_KEY, MediaData::class.java)?.let {
                photos = ArrayList(it)
            }
        } else {
            arguments?.getParcelableArrayList<MediaData>(PHOTOS_KEY)?.let {
                photos = ArrayList(it)
            }
        }

        // Must run after photos is replaced above. The adapter keeps the list reference it
        // receives, so wiring it earlier would leave it holding the discarded empty list.
        setupRecyclerView()
        setupItemTouchHelper()
    }

    private fun setupItemTouchHelper() {
        // Drag is allowed in all four directions to suit the grid. The swipe flags are 0, so no
        // swipe is handled.
        val touchHelper = ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(
            ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT or
                    ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0
        ) {
            override fun onMove(rv: RecyclerView, vh: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
                val from = vh.adapterPosition
                val to = target.adapterPosition
                // Removing and then inserting at the target index shifts the items in between by
                // one. For example, moving from 0 to 2 in [a,b,c] gives [b,c,a]. The adapter sees
                // the new order because it holds this same list.
                photos.add(to, photos.removeAt(from))
                adapter.notifyItemMoved(from, to)
                return true
            }

            override fun onSwiped(vh: RecyclerView.ViewHolder, direction: Int) { /* no swipe */
            }
        })
        touchHelper.attachToRecyclerView(recyclerView)
    }

    private fun setupRecyclerView() {
        recyclerView.layoutManager = GridLayoutManager(context, 3)
        recyclerView.adapter = adapter
        adapter.updateItems(photos)
    }

    companion object {
        const val PHOTOS_KEY = "photos"
    }
}
