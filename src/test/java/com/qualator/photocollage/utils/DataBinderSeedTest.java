package com.qualator.photocollage.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.qualator.photocollage.activity.spiral.model.SpiralCategory;
import com.qualator.photocollage.model.Background;
import com.qualator.photocollage.model.StickerData;
import com.qualator.photocollage.model.SubPattern;
import com.qualator.photocollage.model.SubTemplate;
import com.qualator.photocollage.model.Template;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/** First-launch seeding (the copies MainActivity runs) and the scanners that list app storage. */
@RunWith(RobolectricTestRunner.class)
public class DataBinderSeedTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void clearLists() {
        DataBinder.stickers.clear();
        DataBinder.templates.clear();
        DataBinder.backgrounds.clear();
        DataBinder.spiralCategories.clear();
    }

    @Test
    public void seededStickersAreListedByPack() {
        DataBinder.copyStickerAssets(context, "Accessories/Hats", "Accessories/Hats");
        DataBinder.copyStickerAssets(context, "Accessories/Sunglasses", "Accessories/Sunglasses");
        DataBinder.copyStickerAssets(context, "Emoji/smileysemoji", "Emoji/Smileys Emoji");
        new DataBinder.fetchStickerData().scanDirectory(context.getFilesDir() + "/Sticker");

        Map<String, StickerData> packs = new HashMap<>();
        for (StickerData data : DataBinder.stickers) {
            packs.put(data.getStickerName(), data);
        }
        assertEquals(3, packs.size());
        assertEquals(2, packs.get("Hats").getStickerPathList().size());
        assertEquals(2, packs.get("Sunglasses").getStickerPathList().size());
        StickerData emoji = packs.get("Smileys Emoji");
        assertEquals(3, emoji.getStickerPathList().size());
        assertEquals(emoji.getThumbPath(), emoji.getStickerPathList().get(0));
        assertTrue(new File(emoji.getThumbPath()).isFile());
    }

    @Test
    public void seededTemplatesAreListedWithShapeFrameAndOrientation() {
        DataBinder.copyTemplateAssets(context, "Christmas");
        DataBinder.copyTemplateAssets(context, "Floral");
        DataBinder.copyTemplateAssets(context, "PIP");
        new DataBinder.fetchTemplateData().scanDirectory(context.getFilesDir() + "/Template");

        Map<String, Template> categories = new HashMap<>();
        for (Template template : DataBinder.getTemplates()) {
            categories.put(template.getCateName(), template);
        }
        assertEquals(3, categories.size());
        Template pip = categories.get("PIP");
        assertEquals(Integer.valueOf(2), pip.getCount());
        for (SubTemplate sub : pip.getSubList()) {
            assertTrue(new File(sub.getShapePath()).isFile());
            assertTrue(new File(sub.getFramePath()).isFile());
            assertEquals(pip, sub.getPip());
            assertEquals(0, sub.getType());
        }
        assertEquals(1, categories.get("Floral").leftMarginData().getType());
    }

    @Test
    public void seededPatternsPairThumbsWithFullImages() {
        DataBinder.copyPatternAssets(context, "Pattern/Dotted", "Dotted");
        DataBinder.copyPatternAssets(context, "Pattern/Fruit", "Fruit");
        new DataBinder.fetchPatternData().scanDirectory(context.getFilesDir() + "/Pattern");

        assertEquals(2, DataBinder.backgrounds.size());
        for (Background background : DataBinder.backgrounds) {
            assertEquals(2, background.getSubPatternPath().size());
            for (SubPattern pattern : background.getSubPatternPath()) {
                assertTrue(pattern.getThumb().endsWith("_thumb.png"));
                assertEquals(pattern.getThumb().replace("_thumb", ""), pattern.getPath());
                assertTrue(new File(pattern.getPath()).isFile());
            }
        }
    }

    @Test
    public void spiralScannerPairsBackAndFrontAndSkipsDownloads() throws IOException {
        File swirl = new File(context.getFilesDir(), "Spiral/Swirl");
        File zips = new File(context.getFilesDir(), "Spiral/DownloadZip");
        swirl.mkdirs();
        zips.mkdirs();
        for (String name : new String[]{"a_thumb.png", "a_back.png", "a_front.png", "b_thumb.png"}) {
            new File(swirl, name).createNewFile();
        }
        new File(zips, "c_thumb.png").createNewFile();

        new DataBinder.fetchSpiralData().scanDirectory(context.getFilesDir() + "/Spiral");

        assertEquals(1, DataBinder.getSpiralCategories().size());
        SpiralCategory category = DataBinder.getSpiralCategories().get(0);
        assertEquals("Swirl", category.getCateName());
        assertEquals(Integer.valueOf(2), category.getCount());
        for (int i = 0; i < 2; i++) {
            String thumb = category.getSubList().get(i).getThumbPath();
            assertEquals(thumb.replace("thumb", "back"), category.getSubList().get(i).getBackEffectPath());
            assertEquals(thumb.replace("thumb", "front"), category.getSubList().get(i).getFrontEffectPath());
        }
    }

    @Test
    public void firstLaunchFlagsReadZeroUntilSet() {
        assertEquals("0", SharedPref.getValue(context, "PipfirstLaunch"));
        SharedPref.setValue(context, "PipfirstLaunch", "1");
        assertEquals("1", SharedPref.getValue(context, "PipfirstLaunch"));
        assertEquals("0", SharedPref.getValue(context, "PatternfirstLaunch"));
    }
}
