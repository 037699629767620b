// Stand-in for Minecraft's render pipelines, not the real game: a name only, nothing renders.
package net.minecraft.client.renderer;

public final class RenderPipelines {
    public static final Object GUI_TEXTURED = "gui_textured";

    private RenderPipelines() {}
}
