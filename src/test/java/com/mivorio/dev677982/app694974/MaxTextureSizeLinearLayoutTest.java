/*
 * Checks that the menu layout copies the maximum bitmap size of the canvas from its first draw
 * into TextureLimits, and only when that canvas is hardware accelerated. NATIVE graphics mode
 * gives real Bitmap, Canvas and RenderNode behaviour.
 */
package com.mivorio.dev677982.app694974;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RecordingCanvas;
import android.graphics.RenderNode;
import android.view.View;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MaxTextureSizeLinearLayoutTest
{
    private View screen;

    @Before
    public void start()
    {
        // The static fields outlive each test, so they are zeroed before the activity is built and
        // draws.
        TextureLimits.maxWidth = 0;
        TextureLimits.maxHeight = 0;
        screen = Robolectric.buildActivity(MainActivity.class).setup().get().getWindow().getDecorView();
    }

    // Draws the screen as the hardware renderer does, and returns the canvas it drew on.
    private RecordingCanvas drawOnHardwareCanvas()
    {
        // A RenderNode recording canvas reports itself as hardware accelerated, unlike a canvas
        // over a bitmap.
        RenderNode node = new RenderNode("screen");
        node.setPosition(0, 0, screen.getWidth(), screen.getHeight());
        RecordingCanvas canvas = node.beginRecording();
        screen.draw(canvas);
        node.endRecording();
        return canvas;
    }

    @Test
    public void firstHardwareDrawRecordsTheMaximumTextureSize()
    {
        RecordingCanvas canvas = drawOnHardwareCanvas();
        assertTrue(canvas.isHardwareAccelerated());
        assertTrue(TextureLimits.maxWidth > 0);
        assertEquals(canvas.getMaximumBitmapWidth(), TextureLimits.maxWidth);
        assertEquals(canvas.getMaximumBitmapHeight(), TextureLimits.maxHeight);
    }

    @Test
    public void onlyTheFirstCanvasIsRead()
    {
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // A software draw comes first, so the later hardware draw finds the first canvas already
        // read and leaves both limits at zero.
        screen.draw(new Canvas(bitmap));
        drawOnHardwareCanvas();
        assertEquals(0, TextureLimits.maxWidth);
        assertEquals(0, TextureLimits.maxHeight);
    }
}
