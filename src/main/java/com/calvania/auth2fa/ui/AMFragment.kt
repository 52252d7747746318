/*
 * Shows the stored authenticator entries grouped by group name, with a search field in the toolbar
 * and a speed-dial button for adding entries. List data comes from AuthPref queries made by
 * filterEntries and goes to refreshList. refreshList rebuilds the adapter's group list (selection)
 * and its flat row list (items). A new entry comes from decoding a QR image (an initial URI, an
 * activity result, or a recent screenshot offered on resume) through analyzeQRCode into
 * handleScannedContent, which stores it and opens EntryDetailFragment. The listeners and the
 * static instance set in initView are removed or cleared in onDestroyView, so those two methods
 * must stay paired.
 */
package com.calvania.auth2fa.ui

import android.Manifest
import android.animation.AnimatorSet
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.util.Size
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.TransitionManager
import androidx.viewbinding.ViewBinding

import authenticator.passkey.two.factor.authentication.otp.R

import entries.AuthPref
import auth.totp.EntryGroup
import auth.totp.EntryWrapper

import com.app.base.mvi.BaseMviActivity
import com.app.base.mvi.BaseMviFragment
import com.calvania.core.ads.AdPaidEventListener
import com.calvania.core.billing.SubscriptionRepository
import com.obtetro.zalnqw.cloud.sync.CloudSync
import com.obtetro.zalnqw.cloud.sync.CloudSyncTrigger
import com.obtetro.zalnqw.cloud.sync.DefaultCloudTask
import com.zenlenex.db.auth.AuthEntry
import com.obtetro.zalnqw.other.QRCodeGuideActivity
import com.obtetro.zalnqw.settings.SettingsActivity
import com.obtetro.zalnqw.settings.UserPreferences
import com.beldazo.utils.AppUtils2
import com.beldazo.utils.AppUtils.launchSubscribe
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.transition.MaterialSharedAxis
import com.leinardi.android.speeddial.SpeedDialActionItem
import com.leinardi.android.speeddial.SpeedDialView
import com.opentest.myproject.auth2fa.adapter.SimpleEntriesAdapter

import contract.ResultContract
import listeners.CloudSyncListeners

import authenticator.passkey.two.factor.authentication.otp.databinding.ScreenBinding

import java.io.File
import java.io.IOException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AMFragment : BaseMviFragment<ScreenBinding>(), SearchView.OnQueryTextListener,
    Toolbar.OnMenuItemClickListener,
    SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener {

    /**
     * Static helpers take the fragment as a parameter. instance is set at the end of initView and
     * cleared in onDestroyView, so it is null whenever no view exists.
     */
    companion object {
        @JvmField
        var instance: AMFragment? = null

        /**
         * Does nothing while no view exists, because instance is null then. Otherwise it posts
         * FragmentRunnable(this, 0) to the add button, so it runs on the UI thread after pending
         * layout work.
         */
        val detailBack: () -> Unit = {
            instance?.run {
                binding?.btnAdd?.post(FragmentRunnable(this, 0))
            }
        }

        /**
         * showAdd is true only for keyword searches, so an empty search result does not bring up
         * the empty-state view. Only an empty unfiltered list does that.
         */
        fun refreshList(pageFragment: AMFragment, data: List<AuthEntry>, showAdd: Boolean) {
            if (data.isEmpty() && !showAdd) {
                pageFragment.setEmptyState(true)
            } else {
                pageFragment.setEmptyState(false)
            }
            pageFragment.adapter?.run {
                if (selection.isNotEmpty() || items.isNotEmpty()) {
                    selection.clear()
                    items.clear()
                }
            }
            // A linked map keeps first-seen order, but the sort below replaces it. Group names are
            // ordered with String.compareTo, which is case-sensitive. For example, groups "work",
            // "", "Home" come out as "", "Home", "work".
            val entries = linkedMapOf<String, ArrayList<AuthEntry>>()
            data.forEach {
                entries.getOrPut(it.group) { arrayListOf() }.add(it)
            }
            val datas = entries.toList()
                .sortedWith { first, second -> first.first.compareTo(second.first) }
            val groups = datas.map { entry ->
                EntryGroup(entry.first, entry.second.map { it.toWrapper() }.toMutableList())
            }
            pageFragment.adapter?.run {
                selection.addAll(groups)
            }
            pageFragment.adapter?.run {
                this.items.clear()
                val groups = this.selection
                // When every entry is ungrouped there is one group named "", and the rows are the
                // bare entries with no header. If even one entry has the group "Work", there are
                // two groups, and the "" group also gets a header row.
                if (groups.size == 1 && groups[0].groupName == "") {
                    val entries = arrayListOf<EntryWrapper>()
                    groups.forEach {
                        entries.addAll(it.entries?.filterNotNull() ?: emptyList())
                    }
                    this.items.addAll(entries)
                } else {
                    groups.forEach {
                        this.items.add(it)
                        // A collapsed group contributes only its header row. Its entries are then
                        // absent from items.
                        if (it.expended) {
                            this.items.addAll(it.entries ?: emptyList<EntryWrapper>())
                        }
                    }
                }
                // Both lists are rebuilt wholesale, so the whole data set is reported as changed.
                this.notifyDataSetChanged()
            }
            pageFragment.apply {
                // Counts rows, headers included. For example, two expanded groups of three entries
                // each give 2 + 6 = 8.
                itemCount = adapter?.items?.size ?: 0
            }
        }


        /**
         * Hides the screenshot offer and closes the speed dial before analysing the image.
         * Recording the path in lastImagePath makes findLatestScreenshot return null for the same
         * newest image later. Clearing pendingImagePath first means a second tap finds nothing to
         * analyse. Exceptions are printed and swallowed.
         */
        fun processPendingImage(pg: AMFragment) {
            try {
                pg.binding?.run {
                    ivLastPhoto.visibility = View.GONE
                    lastPhotoTips.visibility = View.GONE
                    btnAdd.close(true)
                }
                pg.pendingImagePath?.let {
                    pg.lastImagePath = it
                    val uri = Uri.fromFile(File(it))
                    pg.pendingImagePath = null
                    pg.analyzeQRCode(uri)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        fun showPopup(pg: AMFragment) = processPendingImage(pg)
    }

    /**
     * Exposes the launcher registered below with ResultContract(2).
     */
    val barcodeLauncher get() = permissionLauncher

    fun exitSearchMode() = hideSearch()

    private var enterAxis: MaterialSharedAxis? = null
    private var exitAxis: MaterialSharedAxis? = null
    private var adapter: SimpleEntriesAdapter? = null
    var itemCount: Int = 0
    private var resultLauncher: ActivityResultLauncher<Intent>? = null
    /**
     * Only results carrying this code, received through the deprecated onActivityResult, are
     * analysed as images.
     */
    private val requestCode = 112

    /**
     * Field initialisers run during construction, which is before the fragment is created, when
     * registering for activity results is allowed. The subscribe menu item launches this one.
     */
    val cameraLauncher: ActivityResultLauncher<Intent> =
        (this as? BaseMviActivity<*>)?.registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(), AdPaidEventListener(this, 0)
        ) ?: registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(), AdPaidEventListener(this, 1)
        )

    private val permissionLauncher =
        this.registerForActivityResult(
            ResultContract(2), ScanResultCallback(this, 1)
        )

    init {
        // Registered only for its callback; the launcher is not kept.
        registerForActivityResult(ResultContract(0), ScanResultCallback(this, 2))
    }

    /**
     * Nullable because it is assigned in initView rather than at construction.
     */
    var pickImageLauncher: ActivityResultLauncher<Intent>? = null
    /**
     * pendingImagePath is the newest image path found by findLatestScreenshot and waiting for a
     * tap. lastImagePath is the last path handed to analysis.
     */
    private var pendingImagePath: String? = null
    private var lastImagePath: String? = null
    /**
     * Runs on every AuthPref update. It stamps the change time in milliseconds and reloads the
     * full list, which drops any active search filter. With a sync account set, it syncs on the IO
     * dispatcher inside the view's lifecycle scope, so the sync is cancelled if the view is
     * destroyed. last_sync_time is stamped only when the result is a DefaultCloudTask.
     */
    private val dbChangeListener: () -> Unit = {
        UserPreferences.instance.putLong("data_update_at", System.currentTimeMillis())
        filterEntries("")
        if (UserPreferences.instance.syncAccount.isNotEmpty())
            viewLifecycleOwner.lifecycleScope.launch {
                val result = withContext(Dispatchers.IO) {
                    CloudSync.instance.execute(CloudSyncTrigger.AuthChanged)
                }
                if (result is DefaultCloudTask) {
                    UserPreferences.instance.putLong("last_sync_time", System.currentTimeMillis())
                }
            }
    }
    /** A first sync after sign-in restored entries: reload the list, without stamping or syncing again. */
    private val cloudSyncListener: () -> Unit = { filterEntries("") }
    private var initialUri: Uri? = null
    /**
     * animator is paused and resumed by setEmptyState and the lifecycle methods. animating records
     * whether the empty state is showing, so onResume resumes the animator only in that case.
     */
    var animator: AnimatorSet? = null
    private var animating = false

    /**
     * Every keystroke re-queries. Returning false leaves the SearchView's default handling in
     * place.
     */
    override fun onQueryTextChange(newText: String): Boolean {
        filterEntries(newText)
        return false
    }

    /**
     * Applies the query, then collapses the search field with the exit transition.
     */
    override fun onQueryTextSubmit(query: String): Boolean {
        filterEntries(query)
        hideSearch()
        return false
    }

    /**
     * Each required view is looked up by id. A missing one throws a NullPointerException naming
     * the resource. Some views are only checked for presence and are not passed to ScreenBinding.
     * The layout root must be a CoordinatorLayout, or the cast throws.
     */
    override fun createBinding(
        layoutInflater: LayoutInflater,
        group: ViewGroup?,
        bundle: Bundle?
    ): ScreenBinding {
        val root = layoutInflater.inflate(R.layout.fragment_auth_main, group, false)
        root.findViewById<AppBarLayout>(R.id.app_bar)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.app_bar))

        val autoItemList = root.findViewById<RecyclerView>(R.id.auth_item_list)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.auth_item_list))

        val btnAdd = root.findViewById<SpeedDialView>(R.id.btnAdd)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.btnAdd))

        val chat = root.findViewById<ImageView>(R.id.btn_chat)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.btn_chat))

        val btnfirstManual = root.findViewById<TextView>(R.id.btnFirstManual)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.btnFirstManual))

        val btnscanqrcode = root.findViewById<AppCompatButton>(R.id.btnScanQRCode)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.btnScanQRCode))

        root.findViewById<LinearLayout>(R.id.btnScanQRCodeContent)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.btnScanQRCodeContent))

        val buttonBorder = root.findViewById<ImageView>(R.id.button_border)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.button_border))

        root.findViewById<ConstraintLayout>(R.id.container_content)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.container_content))

        val screencontainer = root.findViewById<LinearLayout>(R.id.emptyListView)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.emptyListView))

        root.findViewById<ConstraintLayout>(R.id.emptyListViewButton)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.emptyListViewButton))

        root.findViewById<TextView>(R.id.emptyListViewText)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.emptyListViewText))

        root.findViewById<TextView>(R.id.id_text_or)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.id_text_or))

        val ivLastPhoto = root.findViewById<ImageView>(R.id.ivLastPhoto)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.ivLastPhoto))

        val lastPhotoTips = root.findViewById<FrameLayout>(R.id.lastPhotoTips)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.lastPhotoTips))

        val searchView = root.findViewById<SearchView>(R.id.search_view)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.search_view))

        val toolbar = root.findViewById<Toolbar>(R.id.toolbar)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.toolbar))

        root.findViewById<TextView>(R.id.toolbar_title)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.toolbar_title))

        return ScreenBinding(
            root as CoordinatorLayout,
            autoItemList,
            btnAdd,
            chat,
            btnfirstManual,
            btnscanqrcode,
            buttonBorder,
            screencontainer,
            ivLastPhoto,
            lastPhotoTips,
            searchView,
            toolbar
        )
    }

    override fun initView(savedInstanceState: Bundle?) {
        initialUri = arguments?.getParcelable<Uri>("uri")

        binding?.toolbar?.apply {
            findViewById<TextView>(R.id.toolbar_title)?.text = getString(R.string.menu_2fa)

            inflateMenu(R.menu.menu_main)
            setOnMenuItemClickListener(this@AMFragment)
        }

        // Collection runs in the view's lifecycle scope, so it ends when the view is destroyed and
        // restarts with the next view.
        viewLifecycleOwner.lifecycleScope.launch {
            SubscriptionRepository.instance.purchasesFlow.collect(MenuVisibilityCollector(
                this@AMFragment, 0
            ))
        }

        binding?.toolbar?.setOnMenuItemClickListener(this)
        binding?.searchView?.run {
            // A search click and a plain click both reveal the field with the enter transition.
            setOnSearchClickListener {
                binding?.toolbar?.let {
                    TransitionManager.beginDelayedTransition(it, enterAxis)
                }
                binding?.searchView?.isVisible = true
            }
            setOnClickListener {
                binding?.toolbar?.let {
                    TransitionManager.beginDelayedTransition(it, enterAxis)
                }
                binding?.searchView?.isVisible = true
            }
            setOnQueryTextListener(this@AMFragment)
        }

        // The transitions are built after the listeners that use them. Those listeners read the
        // fields only when clicked, so by then they see the assigned values.
        enterAxis = MaterialSharedAxis(MaterialSharedAxis.X, true).apply {
            binding?.searchView?.run {
                addTarget(this)
            }
        }
        exitAxis = MaterialSharedAxis(MaterialSharedAxis.X, false).apply {
            binding?.searchView?.run {
                addTarget(this)
            }
        }

        // The speed-dial actions come from menu_auth_add. That menu is inflated into a PopupMenu
        // anchored to a detached View, which is never shown and serves only as a menu holder. Each
        // item's id, icon and title become one action. Clearing first keeps a rebuilt view from
        // doubling the actions.
        binding?.btnAdd?.run {
            clearActionItems()
            val navView = androidx.appcompat.widget.PopupMenu(context, View(context))
            val inflater = navView.menuInflater

            val menu: Menu = navView.menu
            inflater.inflate(R.menu.menu_auth_add, menu)

            for (i in 0 until menu.size()) {
                val menuItem = menu.getItem(i)
                val child = SpeedDialActionItem.Builder(menuItem.itemId, menuItem.icon)
                    .setLabel(menuItem.title?.toString())
                    .create()
                addActionItem(child)
            }
        }

        binding?.btnAdd?.mainFab?.contentDescription = getString(R.string.button_add)

        binding?.btnAdd?.setOnActionSelectedListener(ScanResultCallback(this, 0))

        binding?.btnAdd?.setOnChangeListener(FragmentHolder(this))

        // A new adapter is made for each view. refreshList reaches it through this field.
        adapter = SimpleEntriesAdapter()
        binding?.authItemList?.adapter = adapter
        binding?.authItemList?.itemAnimator = DefaultItemAnimator()
        binding?.authItemList?.layoutManager = LinearLayoutManager(requireContext())
        // Each row click opens an options menu anchored on that row. setForceShowIcon exists only
        // from API 29, hence the version check.
        adapter?.entryClickListener = { authEntry, view ->
            PopupMenu(context, view).apply {
                setOnMenuItemClickListener(EntryMenuListener(authEntry, this@AMFragment))
                inflate(R.menu.auth_entry_menu_more)
                show()
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    setForceShowIcon(true)
                }
            }
        }

        // Opens the detail screen for an entry. The entry is serialised as a URI string in a
        // nested bundle under EXTRA_AUTH_ENTRY_DATA, in the same shape that handleScannedContent
        // builds, replacing aedContainer and adding to the back stack.
        adapter?.expiryCallback = { entry ->
            val fragment = EntryDetailFragment()
            val arg = Bundle()
            arg.putString("EXTRA_AUTH_ENTRY", entry.entry.toUriString())
            fragment.arguments = Bundle().apply {
                putBundle("EXTRA_AUTH_ENTRY_DATA", arg)
            }
            requireActivity().supportFragmentManager.beginTransaction()
                .replace(R.id.aedContainer, fragment).addToBackStack(null).commit()
        }

        // The full list is loaded before an initial URI from the arguments is analysed. The URI is
        // taken out of the arguments, so a rebuilt view does not add it again.
        filterEntries("")
        initialUri?.let {
            analyzeQRCode(it)
            arguments?.remove("uri")
        }
        binding?.buttonBorder?.post(FragmentRunnable(this, 1))
        // Both listeners are removed again in onDestroyView. Without that, a destroyed view would
        // keep receiving updates.
        AuthPref.addUpdateListener(dbChangeListener)
        CloudSyncListeners.listeners.add(cloudSyncListener)
        // resultLauncher opens ResultContentFragment from analyzeQRCode and handleScannedContent
        // when the content is not a usable entry.
        resultLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ScanResultCallback(this, 3)::onActivityResult)

        pickImageLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ScanResultCallback(this, 4)::onActivityResult)

        binding?.ivLastPhoto?.setOnClickListener(FragmentClickListener(this, 0))

        binding?.lastPhotoTips?.setOnClickListener(FragmentClickListener(this, 1))

        binding?.btnScanQRCode?.setOnClickListener(FragmentClickListener(this, 2))

        binding?.emptyListView?.setOnClickListener(FragmentClickListener(this, 3))

        binding?.btnFirstManual?.setOnClickListener(FragmentClickListener(this, 4))

        binding?.btnChat?.setOnClickListener(FragmentClickListener(this, 5))

        // Set last, so detailBack only ever reaches a fragment whose view is fully set up.
        instance = this
    }

    /**
     * Reads only the newest MediaStore image, sorted by DATE_ADDED descending. It returns null
     * when the query gives no cursor, there are no rows, the path equals lastImagePath, or the
     * image is older than 120 seconds. pendingImagePath is set once the path differs from
     * lastImagePath, before the age check. cursor.use closes the cursor on every return path.
     */
    @Throws(IOException::class)
    fun findLatestScreenshot(): Bitmap? {
        val contentResolver = requireContext().contentResolver
        val imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val projection = arrayOf(
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DATE_ADDED,
            MediaStore.Images.Media._ID
        )
        val sortOrder = "${MediaStore.Images.Media.DATE_ADDED} DESC"
        val cursor = contentResolver.query(imageUri, projection, null, null, sortOrder) ?: return null

        return cursor.use { c ->
            if (!c.moveToFirst()) return null

            val path = c.getString(c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
            if (path != null && path == lastImagePath) {
                return null
            }
            pendingImagePath = path
            val lastAdded = c.getLong(c.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED))
            val imageId = c.getLong(c.getColumnIndexOrThrow(MediaStore.Images.Media._ID))
            // DATE_ADDED is in seconds, so the millisecond clock is divided by 1000. For example,
            // now = 1,000,300 and added = 1,000,100 gives 200 > 120, so there is no offer.
            val now = System.currentTimeMillis() / 1000
            if (now - lastAdded > 120) {
                return null
            }

            // From API 29 the thumbnail is loaded at 60×60 through a content URI built from _ID.
            // Earlier versions use the MINI_KIND thumbnail lookup.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val uri = Uri.withAppendedPath(imageUri, imageId.toString())
                requireContext().contentResolver.loadThumbnail(
                    uri,
                    Size(60, 60),
                    null
                )
            } else {
                MediaStore.Images.Thumbnails.getThumbnail(
                    requireContext().contentResolver,
                    imageId,
                    MediaStore.Images.Thumbnails.MINI_KIND,
                    null
                )
            }
        }
    }

    /**
     * Runs the exit transition before hiding the field, then iconifies it so the next open starts
     * collapsed.
     */
    private fun hideSearch() {
        binding?.toolbar?.let {
            TransitionManager.beginDelayedTransition(it, exitAxis)
        }
        binding?.searchView?.isVisible = false
        binding?.searchView?.setIconified(true)
    }

    /**
     * Decoding runs on the IO dispatcher in the fragment's own lifecycle scope, not the view's.
     * The result is handled on the main thread. A null result opens ResultContentFragment with
     * empty content, and a decoded string goes to handleScannedContent.
     */
    private fun analyzeQRCode(imageUri: Uri) {
        try {
            lifecycleScope.launch(Dispatchers.IO) {
                val result = AppUtils2.decodeQrFromUri(imageUri, requireContext().contentResolver)
                withContext(Dispatchers.Main) {
                    result?.let {
                        handleScannedContent(it)
                    } ?: run {
                        val intent = Intent().apply {
                            setClass(requireContext(), ResultContentFragment::class.java)
                            putExtra("ARG_QR_CONTENT", "")
                            putExtra("ARG_NOT_SHOW_AD", false)
                        }
                        resultLauncher?.launch(intent)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * The deprecated result path. Only a result with code 112 that carries a data URI is analysed.
     */
    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == this.requestCode && data != null) {
            data.data?.let {
                analyzeQRCode(it)
            }
        }
    }

    /**
     * Returns true only when the text parsed into an entry that was stored and opened in the
     * detail screen. Text that parses to AuthEntry.Empty is shown raw in ResultContentFragment and
     * returns false, as does any exception.
     */
    fun handleScannedContent(scannedQrCode: String): Boolean {
        try {
            val entry = AuthEntry.fromUriString(scannedQrCode)
            if (entry == AuthEntry.Empty) {
                val intent = Intent().apply {
                    setClass(requireContext(), ResultContentFragment::class.java)
                    putExtra("ARG_QR_CONTENT", scannedQrCode)
                }
                resultLauncher?.launch(intent)
                return false
            }
            // items holds only visible rows, so entries inside collapsed groups are not compared
            // here. The toast only warns, and the entry is stored either way.
            adapter?.run {
                if (this.items.contains(entry.toWrapper())) {
                    Toast.makeText(requireContext(), R.string.repeated_qr_code, Toast.LENGTH_SHORT)
                        .show()
                }
            }
            AuthPref.addAuth(entry)
            val detail = EntryDetailFragment()
            val bundle = Bundle()
            val arg = Bundle()
            arg.putString("EXTRA_AUTH_ENTRY", scannedQrCode)
            bundle.putBundle("EXTRA_AUTH_ENTRY_DATA", arg)
            detail.arguments = bundle
            requireActivity().supportFragmentManager.beginTransaction()
                .replace(R.id.aedContainer, detail).addToBackStack(null).commit()

            return true
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }


    /**
     * Reports every item as handled, including ids not matched below.
     */
    override fun onMenuItemClick(item: MenuItem?): Boolean {
        when (item?.itemId) {
            R.id.subscribe -> {
                launchSubscribe(cameraLauncher, this, false)
            }
            R.id.action_query -> {
                binding?.toolbar?.let {
                    TransitionManager.beginDelayedTransition(it, enterAxis)
                }
                binding?.searchView?.isVisible = true
                binding?.searchView?.requestFocus()
            }
            R.id.action_settings -> {
                SettingsActivity.openPrefs(requireContext())
            }

            R.id.action_qrcode_helper -> {
                val context = requireContext()
                context.startActivity(Intent(context, QRCodeGuideActivity::class.java))
            }
        }
        return true
    }

    /**
     * Keywords that are empty or contain only whitespace count as no filter. For example, "  "
     * loads the full list with showAdd false, while "ab" runs a keyword query with showAdd true.
     */
    fun filterEntries(keywords: String) {
        var show = true
        for (element in keywords) {
            if (!element.isWhitespace()) {
                show = false
                break
            }
        }

        if (show) {
            AuthPref.queryList { list -> refreshList(this, list, false) }
        } else {
            AuthPref.queryList(keywords) { list -> refreshList(this, list, true) }
        }
    }


    override fun onPause() {
        super.onPause()
        animator?.pause()
    }

    /**
     * The animator resumes only while the empty state is showing. Each resume also checks for a
     * recent image to offer.
     */
    override fun onResume() {
        super.onResume()
        if (animating) {
            animator?.resume()
        }
        showLatestScreenshot()
    }

    /**
     * Offers the newest image, added in the last two minutes, when the app may read images (the
     * permission the image picker asks for).
     */
    private fun showLatestScreenshot() {
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_MEDIA_IMAGES)
            != PackageManager.PERMISSION_GRANTED) return
        // Any exception from the query or the thumbnail load is printed and treated as nothing to
        // offer.
        val thumbnail = try {
            findLatestScreenshot()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        } ?: return
        binding?.run {
            ivLastPhoto.setImageBitmap(thumbnail)
            ivLastPhoto.visibility = View.VISIBLE
            lastPhotoTips.visibility = View.VISIBLE
        }
    }

    /**
     * Required by View.OnClickListener. The click handlers are the FragmentClickListener instances
     * set in initView.
     */
    override fun onClick(v: View?) {
    }

    /**
     * Required by SharedPreferences.OnSharedPreferenceChangeListener. It does nothing.
     */
    override fun onSharedPreferenceChanged(sharedPref: SharedPreferences?, key: String?) {

    }

    /**
     * Unregisters the listeners added in initView before the view is torn down.
     */
    override fun onDestroyView() {
        AuthPref.removeUpdateListener(dbChangeListener)
        CloudSyncListeners.listeners.remove(cloudSyncListener)
        // detailBack reaches the fragment through instance, which is set again with the next view.
        instance = null
        super.onDestroyView()
    }

    /**
     * The parameter means the list is empty. True shows the empty view, removes the add button and
     * resumes the animator. False pauses the animator, hides the empty view while keeping its
     * space (INVISIBLE), and shows the button.
     */
    private fun setEmptyState(animating: Boolean) {
        this.animating = animating
        animator?.apply {
            if (animating) {
                resume()
            } else {
                pause()
            }
        }
        binding?.emptyListView?.visibility = if (animating) View.VISIBLE else View.INVISIBLE
        binding?.btnAdd?.visibility = if (animating) View.GONE else View.VISIBLE
    }
}
