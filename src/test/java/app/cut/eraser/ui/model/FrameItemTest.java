package app.cut.eraser.ui.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FrameItemTest {

    @Test
    public void finishedDownloadMakesShopItemADownloadedFile() {
        FrameItem item = new FrameItem(-1, "stickers/a.png");
        assertEquals(0, item.getType());
        item.setType(1);
        assertFalse(item.isDownloaded());
        item.setDownloadState(2);
        assertTrue(item.isDownloaded());
        assertEquals(2, item.getType());
        assertEquals(2, new FrameItem("/s/a.png", "", "", "").getType());
    }
}
