/*
 * Exercises the more-apps screen against AppCenterServer, whose address reaches APIService through
 * a system property set before each test and cleared after it. The main test goes from the home
 * tile through the slider, home rows, category pages, store link, share and back panel. Other
 * tests cover an unknown package, a parcel round trip of the model, rows bound again as scrolling
 * does, grid spacing and text sizing. Retrofit answers on other threads, so waitFor mixes looper
 * idling with real sleeps, and layOut sizes lone views without a window.
 */
package com.example.appcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.apps.adapter.AppsPagerAdapter;
import app.apps.adapter.HomeAppsAdapter;
import app.apps.adapter.MoreAppsAdapter;
import app.moreapps.R;
import app.widget.GridSpacingDecoration;

import com.dalradex.creative.graffiti.maker.plate.logo.design.activity.MainActivity;
import com.example.appcenter.retrofit.APIService;
import com.example.appcenter.retrofit.model.AppCenter;
import com.example.appcenter.retrofit.model.Data;
import com.example.appcenter.retrofit.model.Home;
import com.example.appcenter.retrofit.model.ModelAppCenter;
import com.example.appcenter.retrofit.model.MoreApps;
import com.example.appcenter.retrofit.model.NativeAdd;
import com.example.appcenter.retrofit.model.SubCategory;
import com.example.appcenter.retrofit.model.TranslatorAdsId;
import com.example.appcenter.standin.AppCenterServer;
import com.example.appcenter.widgets.AutoFitTextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class MoreAppsJobTest {

    @Before
    public void startStandInServer() throws Exception {
        // Starts the server and hands its address to APIService before any screen makes a request.
        System.setProperty(APIService.BASE_URL_PROPERTY, AppCenterServer.start());
    }

    @After
    public void clearBaseUrl() {
        // Cleared so that a changed address does not carry into later tests.
        System.clearProperty(APIService.BASE_URL_PROPERTY);
    }

    @Test
    public void moreAppTileShowsTheStandInsAppsOpensTheStoreAndBackApps() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // An always-true condition just runs pending work, including the final two seconds that
        // pass the tap guard.
        waitFor(() -> true);
        main.findViewById(R.id.main_activity_img_More_App).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MoreAppsActivity.class.getName(), intent.getComponent().getClassName());
        MoreAppsActivity screen = Robolectric.buildActivity(MoreAppsActivity.class, intent).setup().get();
        ViewPager slider = screen.findViewById(R.id.vp_slider_layout);
        waitFor(() -> slider.getAdapter() != null);

        // The server's data gives two slider pages. Its first home row is titled "Top picks", with
        // Color Splash first and Neon Text third.
        assertEquals(2, slider.getAdapter().getCount());
        HomeAppsAdapter.AppViewHolder home = (HomeAppsAdapter.AppViewHolder)
                ((RecyclerView) screen.findViewById(R.id.home_rv_apps)).findViewHolderForAdapterPosition(0);
        assertEquals("Top picks", home.getTitleView().getText().toString());
        assertEquals("Color Splash", home.getApp1Name().getText().toString());
        assertEquals("Neon Text", home.getApp3Name().getText().toString());
        ViewPager pages = screen.findViewById(R.id.ma_viewpager);
        AppsPagerAdapter pagesAdapter = (AppsPagerAdapter) pages.getAdapter();
        assertEquals("Fun", pagesAdapter.getPageTitle(1));
        // The page fragment's view is a RecyclerView, and its first row carries the app name and a
        // spoken rating.
        View artRow = ((RecyclerView) pagesAdapter.getItem(0).requireView()).getChildAt(0);
        assertEquals("Sketch Pad", name(artRow));
        assertEquals("4.5 of 5 stars", artRow.findViewById(R.id.list_apps_mr_app_ratings).getContentDescription());

        View moreRow = ((RecyclerView) screen.findViewById(R.id.more_rv_apps)).getChildAt(1);
        assertEquals("Color Splash", name(moreRow));
        // Tapping a more-apps row opens the Play Store details page for that row's package through
        // ACTION_VIEW.
        moreRow.performClick();
        Intent store = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.colorsplash", store.getDataString());

        screen.findViewById(R.id.ma_tv_share).performClick();
        // Share starts a chooser, so the text is read from the intent wrapped in EXTRA_INTENT.
        Intent share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Download this amazing"));

        // The first back press shows the back panel with three apps instead of leaving. The second
        // press finishes the screen.
        screen.findViewById(R.id.ma_tv_back).performClick();
        waitFor(() -> true);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ma_back_panel).getVisibility());
        assertEquals(3, ((RecyclerView) screen.findViewById(R.id.back_rv_more_apps)).getChildCount());
        screen.findViewById(R.id.ma_tv_back).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void unknownPackageGivesTheEmptyMessage() throws Exception {
        // The request then names "unknown/<package>", which the stand-in does not know.
        System.setProperty(APIService.BASE_URL_PROPERTY, System.getProperty(APIService.BASE_URL_PROPERTY) + "unknown/");
        // An empty package, a zero value and white as the colour resource. Error text shown and
        // the scroll view gone mark the empty state.
        Intent intent = MoreAppsActivity.newIntent(RuntimeEnvironment.getApplication(), "", 0, android.R.color.white);
        MoreAppsActivity screen = Robolectric.buildActivity(MoreAppsActivity.class, intent).setup().get();
        View empty = screen.findViewById(R.id.tv_went_wrong);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.ma_scroll).getVisibility());
    }

    @Test
    public void modelSurvivesAParcelRoundTrip() {
        SubCategory app = new SubCategory(1, 1, "Sketch Pad", "icon", null, "1M+", "link", "com.example.sketchpad",
                1, "Art", "thumb", "banner");
        List<SubCategory> apps = List.of(app);
        ModelAppCenter model = new ModelAppCenter(1, "ok", new NativeAdd("n"), new TranslatorAdsId("b"),
                List.of(new Data("Sketch Pad", "thumb", "com.example.sketchpad")), List.of(new AppCenter("Art", apps)),
                List.of(new Home(1, 1, "Top", 1, "home", apps)), List.of(new MoreApps(2, 1, "Featured", 1, "slider", apps)));
        Parcel parcel = Parcel.obtain();
        model.writeToParcel(parcel, 0);
        // Rewinds the parcel so reading starts where writing began. The round trip must give an
        // equal model, nested lists included.
        parcel.setDataPosition(0);
        assertEquals(model, ModelAppCenter.CREATOR.createFromParcel(parcel));
        parcel.recycle();
    }

    @Test
    public void offlineRecycledMoreAppsRowShowsAndOpensNoEarlierApp() throws Exception {
        Intent intent = MoreAppsActivity.newIntent(RuntimeEnvironment.getApplication(), "", 0, android.R.color.white);
        MoreAppsActivity screen = Robolectric.buildActivity(MoreAppsActivity.class, intent).setup().get();
        RecyclerView more = screen.findViewById(R.id.more_rv_apps);
        waitFor(() -> more.getAdapter() != null);
        // No active network from here on, so rebinding cannot fetch anything for the row.
        shadowOf(screen.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        MoreAppsAdapter.MoreAppViewHolder row = (MoreAppsAdapter.MoreAppViewHolder) more.findViewHolderForAdapterPosition(0);
        // What scrolling does: the row of Sketch Pad is bound again, for Color Splash.
        ((MoreAppsAdapter) more.getAdapter()).bindViewHolder(row, 1);
        // The rebound row must show neither Sketch Pad's name nor any name, and tapping it must
        // start nothing.
        assertEquals("", name(row.itemView));
        row.itemView.performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void homeRowReusedForATitledEntryShowsItsTitle() throws Exception {
        // A title of one space, then a real title. After reuse the title and its background must
        // be visible again.
        HomeAppsAdapter.AppViewHolder row = homeRowBoundTo(new Home(1, 1, " ", 1, "home", List.of(app("Sketch Pad"))),
                new Home(2, 1, "Top picks", 1, "home", List.of(app("Color Splash"))));
        assertEquals(View.VISIBLE, row.getTitleView().getVisibility());
        assertEquals(View.VISIBLE, row.getTitleBgView().getVisibility());
        ViewGroup.MarginLayoutParams card = (ViewGroup.MarginLayoutParams) row.getApp1Card().getLayoutParams();
        // The layout's 4dp, at the default mdpi.
        assertEquals(4, card.leftMargin);
        assertEquals(4, card.topMargin);
    }

    @Test
    public void homeRowReusedForFewerAppsShowsAndOpensNoEarlierApp() throws Exception {
        // Three apps, then one. The second and third slots must be cleared, and a tap on the third
        // card must start nothing.
        HomeAppsAdapter.AppViewHolder row = homeRowBoundTo(
                new Home(1, 1, "Top picks", 1, "home", List.of(app("Sketch Pad"), app("Color Splash"), app("Neon Text"))),
                new Home(2, 1, "Fun", 1, "home", List.of(app("Photo Frames"))));
        assertEquals("Photo Frames", row.getApp1Name().getText().toString());
        assertEquals("", row.getApp2Name().getText().toString());
        assertEquals("", row.getApp3Name().getText().toString());
        // Passes the tap guard first, so the empty result is not just the guard swallowing the
        // click.
        waitFor(() -> true);
        row.getApp3Card().performClick();
        assertNull(shadowOf((Activity) row.itemView.getContext()).getNextStartedActivity());
    }

    @Test
    public void gridMiddleColumnBoundAgainAloneKeepsEqualWidths() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView grid = new RecyclerView(screen);
        grid.setLayoutManager(new GridLayoutManager(screen, 3));
        // Without an animator the changed item is laid out at once, with no temporary holder
        // beside it.
        grid.setItemAnimator(null);
        // Three columns of 300 px each in 900 px. The expected 280 is 900 − 2 × 30 split three
        // ways, so each child loses 20 px of insets.
        grid.addItemDecoration(new GridSpacingDecoration(30, 3));
        grid.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new View(screen)) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        });
        layOut(grid, 900, 900);
        // Rebinding only the middle column must still give it the same insets as its neighbours.
        grid.getAdapter().notifyItemChanged(1);
        layOut(grid, 900, 900);
        assertEquals(280, grid.getChildAt(0).getWidth());
        assertEquals(280, grid.getChildAt(1).getWidth());
        assertEquals(280, grid.getChildAt(2).getWidth());
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void autoFitTextSizeWithoutUnitIsInScaledPixels() {
        AutoFitTextView text = new AutoFitTextView(Robolectric.buildActivity(Activity.class).setup().get());
        text.setText("Hi");
        text.setTextSize(20f);
        // At xxhdpi the density is 3, so 20 sp with default font scale is 60 px.
        layOut(text, 1000, 1000);
        // 20sp is 60 px at xxhdpi; the fit stays within a pixel of it.
        assertEquals(60f, text.getTextSize(), 1f);
    }

    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.list_apps_tv_app_name)).getText().toString();
    }

    /**
     * Builds an app entry whose link differs by name but whose package is shared.
     */
    private static SubCategory app(String name) {
        return new SubCategory(1, 1, name, "icon", null, "1M+", "https://example.com/" + name, "com.example.app",
                1, "Art", "thumb", "banner");
    }

    /**
     * One home row bound to the first entry, then reused for the second, as scrolling does.
     */
    private static HomeAppsAdapter.AppViewHolder homeRowBoundTo(Home first, Home then) {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        HomeAppsAdapter adapter = new HomeAppsAdapter(screen, new ArrayList<>(List.of(first, then)));
        // Holder created with view type 0 under a bare FrameLayout. It is then bound to position 0
        // and to position 1, as a scrolled row is.
        HomeAppsAdapter.AppViewHolder row = adapter.createViewHolder(new FrameLayout(screen), 0);
        adapter.bindViewHolder(row, 0);
        adapter.bindViewHolder(row, 1);
        return row;
    }

    private static void layOut(View view, int width, int height) {
        // Exact specs force the given size, so a view with no parent or window still gets measured
        // and laid out at the origin.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    /**
     * Retrofit answers off the main thread: idle the main looper in a bounded loop, then once more
     * for layout and past the adapters' 1.5 s tap guard.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Each round advances the main looper by 50 ms and sleeps 20 ms of real time, for at most
        // 200 rounds. The final idle always runs, even when the condition never became true, so
        // callers assert the result themselves.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
