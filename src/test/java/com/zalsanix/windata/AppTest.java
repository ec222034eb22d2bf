/*
 * Robolectric tests that run the screens against a local HttpServer, which records each request
 * body and replies with the current answer function. Before each test, startServer points
 * Connector at this server's port. await alternates real sleeps with idling the main looper,
 * because replies arrive on Connector's worker thread and reach the screen only through a posted
 * UI callback. The tests check the bodies sent, the Intent each screen starts, and adapter
 * contents.
 */
package com.zalsanix.windata;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.*;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.*;

import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;
import com.zalsanix.windata.Activity.*;
import com.zalsanix.windata.Adapter.*;
import com.zalsanix.windata.Connector.*;
import com.zalsanix.windata.Provider.PrefManager;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.*;

import org.json.JSONArray;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * Single quotes are swapped for double quotes by the server. The object is left unclosed so
     * each test can append the closing brace with or without the "email" key.
     */
    static final String SETTINGS = "{'auto_changed_slider':'1','slider_changed_time':'5','appname':'a','apptitle':'T',"
            + "'contactus':'c','topsong':'t','topsong_en':'t','telchannel':'t','insta':'i','telsupport':'t'";
    HttpServer server;
    /**
     * The server thread adds to this list while the test thread reads it, hence the copy-on-write
     * list.
     */
    final List<String> requests = new CopyOnWriteArrayList<>();
    /**
     * A test that sets no reply of its own gets an empty JSON array.
     */
    Function<String, String> answer = request -> "[]";

    @Before
    public void startServer() throws Exception {
        // Picasso.get() takes its context from this provider, which Robolectric does not create on
        // its own.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Port 0 lets the system choose a free port.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String request = new String(exchange.getRequestBody().readAllBytes());
            requests.add(request);
            // The answer field is read on each request, so a test can replace it before starting a
            // screen.
            byte[] body = answer.apply(request).replace('\'', '"').getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        Connector.server = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Waits at most 100 rounds of 30 ms real time plus 50 ms looper time, then returns without
     * failing. The callers' assertions afterwards report a timeout.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(30);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /**
     * posts(2) gives [{'pid':'1','song':'s','pic':''},{'pid':'2','song':'s','pic':''}]. The empty
     * pic keeps Picasso from loading anything.
     */
    static String posts(int count) {
        String out = "";
        for (int i = 1; i <= count; i++)
            out += (i > 1 ? "," : "") + "{'pid':'" + i + "','song':'s','pic':''}";
        return "[" + out + "]";
    }

    static <T extends Activity> T start(Class<T> screen, String extra, String value) {
        // setup() runs create, start and resume, so the screen's first request has already been
        // started when this returns.
        return Robolectric.buildActivity(screen, new Intent().putExtra(extra, value)).setup().get();
    }

    static CharSequence title(Activity screen) {
        return ((Toolbar) screen.findViewById(R.id.toolbar)).getTitle();
    }

    static void assertOpens(Activity from, Class<?> screen, String extra, String value) {
        // getNextStartedActivity removes the Intent it returns, so each call checks the next
        // screen opened.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        assertEquals(value, next.getStringExtra(extra));
    }

    @Test
    public void splashStoresSettingsAndOpensMain() throws Exception {
        // With "email" present, the splash stores the reply and moves on. The next test leaves
        // that key out.
        answer = request -> SETTINGS + ",'email':'e'}";
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Splash finishing itself is the signal that it has opened the next screen.
        await(splash::isFinishing);

        assertEquals("[task=settings]", requests.toString());
        // MainActivity is started without a query extra, so the expected value is null.
        assertOpens(splash, MainActivity.class, "query", null);
        // Finding "email" in the preferences shows the reply's keys were stored.
        assertEquals("e", new PrefManager(splash).getString("email"));
    }

    @Test
    public void splashMissingKeyShowsRetryDialog() throws Exception {
        answer = request -> SETTINGS + "}";
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        await(() -> ShadowDialog.getLatestDialog() != null);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The retry dialog cannot be cancelled, and no screen was opened behind it.
        assertFalse(shadowOf(dialog).isCancelable());
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Pressing the positive button sends the same settings request a second time.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> requests.size() == 2);
        assertEquals("task=settings", requests.get(1));
    }

    @Test
    public void mainShowsTitleAndSearches() {
        // The title is read only in onCreate, so it has to be stored before the screen is built.
        new PrefManager(RuntimeEnvironment.getApplication()).setString("apptitle", "T");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("T", title(main));

        EditText search = main.findViewById(R.id.search);
        search.setText("ab");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertOpens(main, SearchActivity.class, "query", "ab");
    }

    @Test
    public void searchLoadsPagesAndOpensAPost() throws Exception {
        // Only page 1 has results, 20 posts, and every later page is empty.
        answer = request -> request.endsWith("page=1") ? posts(20) : "[]";
        Activity search = start(SearchActivity.class, "query", "ab");
        RecyclerView items = search.findViewById(R.id.items);
        // 21 rows means the header at position 0 plus 20 posts.
        await(() -> items.getAdapter().getItemCount() == 21);

        assertEquals("ab", title(search));
        // The query reaches the server encoded, not as the raw text.
        assertEquals("[task=search&key=YWI=&page=1]", requests.toString());
        assertEquals(3, items.getAdapter().getItemViewType(0));
        // A result row takes a single span of the grid.
        assertEquals(1, ((GridLayoutManager) items.getLayoutManager()).getSpanSizeLookup().getSpanSize(16));
        // Scrolling to the last row is expected to request the next page.
        items.scrollToPosition(20);
        await(() -> requests.size() == 2);
        assertEquals("task=search&key=YWI=&page=2", requests.get(1));

        // The header shifts posts down by one, so position 20 holds the twentieth post, whose pid
        // is "20".
        items.findViewHolderForAdapterPosition(20).itemView.performClick();
        assertOpens(search, SingleActivity.class, "pid", "20");
    }

    @Test
    public void searchAppendsAnAdRowAfterTheFifteenthResponse() throws Exception {
        // Pages 1 to 15 return one post each, and page 16 onward return none.
        answer = request -> request.matches(".*page=([1-9]|1[0-5])") ? posts(1) : "[]";
        RecyclerView items = start(SearchActivity.class, "query", "ab").findViewById(R.id.items);
        // The list keeps scrolling to its end to pull each further page until 17 rows exist.
        await(() -> {
            items.scrollToPosition(items.getAdapter().getItemCount() - 1);
            return items.getAdapter().getItemCount() == 17;
        });
        // That makes the header, 15 posts, then a type-2 ad row at position 16 right after the
        // fifteenth post.
        assertEquals(0, items.getAdapter().getItemViewType(15));
        assertEquals(2, items.getAdapter().getItemViewType(16));
    }

    @Test
    public void searchWithBlankQueryOrNoNetworkSendsNothing() throws Exception {
        // A blank query must not reach the server.
        start(SearchActivity.class, "query", " ");
        // With no active network, the second search screen shows a dialog instead of sending a
        // request.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        start(SearchActivity.class, "query", "ab");
        // This runs the full timeout so that any stray request has time to arrive before the list
        // is checked.
        await(() -> false);
        assertEquals("[]", requests.toString());
        assertTrue(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).isShown());
    }

    @Test
    public void singleShowsThePostItsCommentsAndRelatedPosts() throws Exception {
        // The reply holds one empty comment and two related posts with pids 1 and 2.
        answer = request -> "{'song':'S','artist':'A','pic':'','comments':[{}],'related':" + posts(2) + "}";
        Activity single = start(SingleActivity.class, "pid", "7");
        RecyclerView related = single.findViewById(R.id.related);
        // Two child views mean both related rows have been laid out.
        await(() -> related.getChildCount() == 2);

        assertEquals("[task=single&pid=7]", requests.toString());
        assertEquals("S", title(single));
        assertEquals(1, ((RecyclerView) single.findViewById(R.id.comments)).getAdapter().getItemCount());
        // The second related row carries pid "2" and must open another post screen.
        related.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertOpens(single, SingleActivity.class, "pid", "2");
    }

    /**
     * One holder is rebound to different rows to mimic recycling. A recycled row must drop the
     * reply card and the cover picture of the row it showed before.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void recycledRowsShowOnlyTheirOwnReplyAndCover() throws Exception {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // org.json accepts the unquoted names here. The second comment's reply fields are JSON
        // null.
        RecyclerView.Adapter adapter = new Comments_Adapter(activity, new JSONArray("[{name:n,text:t,reply_name:r,"
                + "reply_text:r},{name:n,text:t,reply_name:null,reply_text:null}]"));
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(activity), 0);
        for (int i = 0; i < 2; i++) {
            adapter.bindViewHolder(holder, i);
            // The reply card shows only for the comment that has a reply, so binding the second
            // comment must hide it again.
            assertEquals(i == 0 ? View.VISIBLE : View.GONE, holder.itemView.findViewById(R.id.card_view_reply).getVisibility());
        }
        Post post = new Post();
        // A local drawable URI gives Picasso a real picture to load without the network.
        post.pic = "android.resource://com.zalsanix.windata/" + R.drawable.logo;
        adapter = new ItemAdapter(activity, List.of(post, new Post()));
        holder = adapter.createViewHolder(new FrameLayout(activity), 0);
        adapter.bindViewHolder(holder, 0);
        // Rebinding to a post with no picture must cancel the pending load and clear the cover.
        adapter.bindViewHolder(holder, 1);
        ImageView cover = holder.itemView.findViewById(R.id.cover);
        // This condition should never turn true, so the wait runs the full timeout. A late load of
        // the first picture would then fail the assertion below.
        await(() -> cover.getDrawable() != null);
        assertNull(cover.getDrawable());
    }
}
