/*
 * Checks that a sticker tapped in a sticker grid reaches the host activity, both for packs
 * downloaded under the files directory and for categories bundled in the assets. Host records the
 * item its listener receives. tapFirst() lays out the grid's list at a fixed size so that its rows
 * exist, taps the first row and returns what Host recorded. One test also checks that the category
 * strip and the pager stay in step when a downloaded pack has no pictures.
 */
package app.effect.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import app.effect.sticker.model.FrameItem;
import app.effect.sticker.model.StickerItemListener;
import app.effect.util.ActivityHelper;
import luxury.art.effect.snapchat.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerFrameFragmentTest {

    /**
     * Records the last item passed to onItemSelected, which the tests then inspect.
     */
    public static class Host extends FragmentActivity implements StickerItemListener {
        FrameItem chosen;

        @Override
        public void onItemSelected(FrameItem item, int position) {
            chosen = item;
        }
    }

    /**
     * The RecyclerView has no size inside the test activity, so it is measured and laid out at 500
     * x 300; without that, findViewHolderForAdapterPosition(0) finds no row.
     */
    private static FrameItem tapFirst(Host host, AssetListFragment grid) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = grid.getView().findViewById(R.id.rcv_data);
        list.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 500, 300);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Null if the tap never reached the listener.
        return host.chosen;
    }

    @Test
    public void stickerChosenInADownloadedPackReachesTheHost() throws Exception {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        ActivityHelper.setup(host);
        // A pack is a folder under files/s holding its pictures and a .dat file named after the
        // folder.
        File pack = new File(host.getFilesDir(), "s/pack1");
        pack.mkdirs();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)
                .compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(new File(pack, "a.png")));
        new File(pack, "pack1.dat").createNewFile();

        StickerFrameFragment fragment = StickerFrameFragment.newInstance(null, false);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Selecting the pack by name comes before taking the pager's page 0, which is expected to
        // list that pack.
        fragment.selectStickerByName("pack1");
        FrameItem chosen = tapFirst(host, (AssetListFragment) fragment.pagerAdapter.getItem(0));

        // A downloaded sticker must come back as type 2 with the absolute path of its file; a
        // bundled one comes back as type 0 with its asset path.
        assertEquals(2, chosen.getType());
        assertEquals(new File(pack, "a.png").getAbsolutePath(), chosen.getFilePath());
    }

    @Test
    @Config(shadows = FrameEditorFragmentTest.FolderAssets.class)
    public void downloadedPackWithoutPicturesKeepsTheStripInStepWithThePages() throws Exception {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        ActivityHelper.setup(host);
        File pack = new File(host.getFilesDir(), "s/notes");
        pack.mkdirs();
        new File(pack, "notes.dat").createNewFile();
        // The pack holds only a .dat and a text file, with no pictures.
        new File(pack, "readme.txt").createNewFile();

        StickerFrameFragment fragment = StickerFrameFragment.newInstance(null, false);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView strip = fragment.rcv_data;
        strip.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        // The strip is laid out by hand for the same reason as the grid in tapFirst().
        strip.layout(0, 0, 500, 100);
        // The bundled category's thumbnail, the last of the strip.
        int last = strip.getAdapter().getItemCount() - 1;
        strip.findViewHolderForAdapterPosition(last).itemView.performClick();

        AssetListFragment page = (AssetListFragment) fragment.pagerAdapter.getItem(fragment.viewPager.getCurrentItem());
        // The page shown after the tap must be the bundled category's page. If the strip and the
        // pager counted the empty pack differently, the last strip position would open a different
        // page.
        assertEquals("stickers/basic", page.getArguments().getString("assets"));
    }

    @Test
    public void stickerChosenInABundledCategoryReachesTheHost() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        ActivityHelper.setup(host);
        AssetListFragment grid = AssetListFragment.newAssetsInstance("stickers/basic");
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, grid).commitNow();
        FrameItem chosen = tapFirst(host, grid);

        assertEquals(0, chosen.getType());
        assertEquals("stickers/basic/01.png", chosen.getAssetPath());
    }
}
