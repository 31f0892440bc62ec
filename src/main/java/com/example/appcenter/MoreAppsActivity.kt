/*
 * Loads this package's app-center model in a main-thread coroutine and fills the screen from it:
 * the slider from every more_apps sub-category, the home and more-apps lists, one AppsFragment
 * page per app_center entry, and the back panel from data. Colours and share text arrive as intent
 * extras built by newIntent. The scope is cancelled when the activity is destroyed.
 */
package com.example.appcenter

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import app.apps.adapter.AppsPagerAdapter
import app.apps.adapter.BackAppsAdapter
import app.apps.adapter.HomeAppsAdapter
import app.apps.adapter.MoreAppsAdapter
import app.apps.adapter.OtherAppsAdapter
import app.apps.adapter.TopSliderAdapter
import app.moreapps.MoreAppsInfo
import app.moreapps.R

import com.example.appcenter.retrofit.APIService
import com.example.appcenter.retrofit.model.Data
import com.example.appcenter.retrofit.model.ModelAppCenter
import com.example.appcenter.retrofit.model.SubCategory

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * The app center: fetches this package's ModelAppCenter once and shows the slider (more_apps),
 * the home sections (home), the more-apps row (data), a page per app_center entry, and on back
 * the back-apps list (data) before leaving.
 */
class MoreAppsActivity : AppCompatActivity() {

    /**
     * MainScope runs the fetch-and-show coroutine on the main thread, so show can touch views
     * directly.
     */
    private val scope = MainScope()
    /**
     * This stays empty until a model with data is shown, and while it is empty the back key leaves
     * at once.
     */
    private var backApps: List<Data> = emptyList()

    companion object {
        private const val EXTRA_SHARE_TEXT = "share_text"
        private const val EXTRA_TINT = "tint"
        private const val EXTRA_BACKGROUND = "background"

        /**
         * tint is an RGB colour for the cards and ad badges, background a colour resource for the
         * screen.
         */
        @JvmStatic
        fun newIntent(context: Context, shareText: String, tint: Int, background: Int): Intent {
            return Intent(context, MoreAppsActivity::class.java)
                .putExtra(EXTRA_SHARE_TEXT, shareText)
                .putExtra(EXTRA_TINT, tint)
                .putExtra(EXTRA_BACKGROUND, background)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_more_apps)
        // The tint comes without alpha; the adapters' SRC_IN filters need it opaque.
        MoreAppsInfo.setTint(Color.BLACK or intent.getIntExtra(EXTRA_TINT, Color.GRAY))
        findViewById<View>(R.id.ma_root).setBackgroundColor(
            ContextCompat.getColor(this, intent.getIntExtra(EXTRA_BACKGROUND, android.R.color.white)))
        findViewById<View>(R.id.ma_tv_back).setOnClickListener { onBackPressed() }
        findViewById<View>(R.id.ma_tv_share).setOnClickListener {
            val send = Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, intent.getStringExtra(EXTRA_SHARE_TEXT))
            startActivity(Intent.createChooser(send, getString(R.string.moreapps_share_via)))
        }
        findViewById<View>(R.id.tv_cancel).setOnClickListener {
            findViewById<View>(R.id.ma_back_panel).visibility = View.GONE
        }
        findViewById<View>(R.id.tv_exit).setOnClickListener { finish() }
        // fetch suspends on the network call without blocking the main thread, and show then runs
        // in the same coroutine.
        scope.launch { show(fetch()) }
    }

    /**
     * Null for an empty body (an unknown package) and for a failed request.
     */
    private suspend fun fetch(): ModelAppCenter? {
        return try {
            APIService().client.getAppCenterAsync(packageName).await().body()
        } catch (e: CancellationException) {
            // Cancellation is rethrown so that a scope cancelled in onDestroy stops here instead
            // of falling into the generic catch and showing the error state.
            throw e
        } catch (e: Exception) {
            null
        }
    }

    private fun show(model: ModelAppCenter?) {
        if (model == null) {
            findViewById<View>(R.id.ma_scroll).visibility = View.GONE
            findViewById<View>(R.id.tv_went_wrong).visibility = View.VISIBLE
            return
        }
        // The sub-categories of all more_apps entries are joined into one list, so entries with 3
        // and 2 sub-categories give a 5-page slider.
        findViewById<ViewPager>(R.id.vp_slider_layout).adapter =
            TopSliderAdapter(this, model.more_apps.flatMap { it.sub_category })
        findViewById<RecyclerView>(R.id.home_rv_apps).adapter = HomeAppsAdapter(this, ArrayList(model.home))
        findViewById<RecyclerView>(R.id.more_rv_apps).adapter = MoreAppsAdapter(this, model.data)
        val pages = AppsPagerAdapter(supportFragmentManager)
        // Pages follow the order of app_center, and each is titled by its entry's name.
        for (center in model.app_center) {
            pages.addFragment(AppsFragment.newInstance(center.sub_category), center.name)
        }
        findViewById<ViewPager>(R.id.ma_viewpager).adapter = pages
        findViewById<RecyclerView>(R.id.back_rv_more_apps).adapter = BackAppsAdapter(this, model.data)
        // This is set last, so the back panel only counts as available once every view has its
        // adapter.
        backApps = model.data
    }

    /**
     * The first back shows the back-apps list; back again (or Exit) leaves.
     */
    override fun onBackPressed() {
        val backPanel = findViewById<View>(R.id.ma_back_panel)
        // Hiding the panel with Cancel resets this check, so the next back shows the panel again
        // instead of leaving.
        if (backApps.isEmpty() || backPanel.visibility == View.VISIBLE) {
            super.onBackPressed()
        } else {
            backPanel.visibility = View.VISIBLE
        }
    }

    override fun onDestroy() {
        // The scope is cancelled before super, so a pending fetch cannot go on to call show.
        scope.cancel()
        super.onDestroy()
    }
}

/**
 * One app_center page: its apps in OtherAppsAdapter rows.
 */
class AppsFragment : Fragment() {

    companion object {
        private const val ARG_APPS = "apps"

        fun newInstance(apps: List<SubCategory>): AppsFragment {
            val fragment = AppsFragment()
            // The list travels in the fragment arguments as parcels, so it is restored when the
            // system recreates the fragment.
            fragment.arguments = Bundle().apply { putParcelableArrayList(ARG_APPS, ArrayList(apps)) }
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The root of fragment_apps must be the RecyclerView itself, or this cast throws.
        val list = inflater.inflate(R.layout.fragment_apps, container, false) as RecyclerView
        // The !! holds because newInstance always sets the list; a fragment built any other way
        // would throw here.
        list.adapter = OtherAppsAdapter(requireContext(), requireArguments().getParcelableArrayList<SubCategory>(ARG_APPS)!!)
        return list
    }
}
