/*
 * Holds one lazily created set of shader programs and filters for the app, built from the
 * application's Resources. Unlike a per-getter lazy cache, init() builds every program in one pass
 * and then calls Defaults.init. Each getter returns its field as it stands, so callers must run
 * init() first. Calling init() again replaces every program with a new instance.
 */
package app.resource;

import android.content.Context;
import android.content.res.Resources;

import net.melteria.draw.DrawApplication;

import render.shader.LayerBlendProgram;
import render.shader.LayerTransformProgram;
import render.shader.TextureMaskProgram;
import render.shader.TextureMixProgram;
import render.shader.ColorTintProgram;
import render.shader.TextureBlendFilter;
import render.shader.TextureMaskFilter;
import render.shader.TextureLookupFilter;
import render.shader.MeshShaderProgram;
import render.shader.SkyShaderProgram;
import render.shader.ExtendedTextureProgram;
import render.shader.SingleTextureProgram;
import render.shader.SamplerBankProgram;
import render.shader.TexturedShaderProgram;
import render.shader.BaseShaderProgram;
import render.shader.SpriteProgram;
import render.shader.BufferedSpriteProgram;
import render.shader.MultiTextureFilter;

import app.gl.Defaults;

public class ResourceSet {
    /**
     * Volatile so that the unlocked null check in getInstance sees only a fully constructed
     * object.
     */
    private static volatile ResourceSet sInstance;

    /**
     * Used only to obtain Resources in init().
     */
    private Context appContext;

    /**
     * Every field below is assigned only in init().
     */
    private TexturedShaderProgram tools;
    private TextureMaskProgram textureMaskProgram;
    private TextureMaskFilter textureMaskFilter;
    private TextureMixProgram textureMixProgram;
    private MultiTextureFilter multiTextureFilter;
    private SkyShaderProgram skyShaderProgram;
    private SamplerBankProgram samplerBankProgram;
    private SingleTextureProgram layers;
    private TextureLookupFilter textureLookupFilter;
    private ExtendedTextureProgram extendedTextureProgram;
    private TextureBlendFilter textureBlendFilter;
    private SpriteProgram spriteProgram;
    private MeshShaderProgram meshShaderProgram;
    private BufferedSpriteProgram bufferedSpriteProgram;
    private BaseShaderProgram baseShaderProgram;
    private ColorTintProgram colorTintProgram;
    private LayerTransformProgram layerTransformProgram;
    private LayerBlendProgram layerBlendProgram;

    /**
     * Depends on DrawApplication existing before the first getInstance call.
     */
    private ResourceSet()
    {
        appContext = DrawApplication.getInstance().getApplicationContext();
    }

    /**
     * Double-checked locking: the second null check inside the lock stops two racing threads from
     * each creating a set. Creating the set builds no programs.
     */
    public static ResourceSet getInstance()
    {
        if(sInstance==null)
        {
            synchronized (ResourceSet.class) {
                if (sInstance == null){
                    sInstance = new ResourceSet();
                }
            }
        }
        return sInstance;
    }

    /**
     * Each getter here returns its field directly and creates nothing.
     */
    public SamplerBankProgram getSamplerBankProgram() {
        return samplerBankProgram;
    }

    public TextureLookupFilter getTextureLookupFilter() {
        return textureLookupFilter;
    }

    public MeshShaderProgram getMeshShaderProgram() {
        return meshShaderProgram;
    }

    public SkyShaderProgram getSkyShaderProgram() {
        return skyShaderProgram;
    }

    public BufferedSpriteProgram getBufferedSpriteProgram() {
        return bufferedSpriteProgram;
    }

    public SpriteProgram getSpriteProgram() {
        return spriteProgram;
    }

    public ExtendedTextureProgram getExtendedTextureProgram() {
        return extendedTextureProgram;
    }

    public TexturedShaderProgram getTools() {
        return tools;
    }

    public BaseShaderProgram getBaseShaderProgram() {
        return baseShaderProgram;
    }

    public MultiTextureFilter getMultiTextureFilter() {
        return multiTextureFilter;
    }

    /**
     * Returns the render.shader SingleTextureProgram assigned to the layers field.
     */
    public SingleTextureProgram getLayers() {
        return layers;
    }

    public LayerTransformProgram getLayerTransformProgram() {
        return layerTransformProgram;
    }

    public TextureMaskFilter getTextureMaskFilter() {
        return textureMaskFilter;
    }

    public LayerBlendProgram getLayerBlendProgram() {
        return layerBlendProgram;
    }

    public TextureBlendFilter getTextureBlendFilter() {
        return textureBlendFilter;
    }

    public ColorTintProgram getColorTintProgram() {
        return colorTintProgram;
    }

    public TextureMaskProgram getTextureMaskProgram() {
        return textureMaskProgram;
    }

    public TextureMixProgram getTextureMixProgram() {
        return textureMixProgram;
    }


    // Creates every program at once; the getters return null until this has run.
    public ResourceSet init()
    {
        // Fetched once and passed to every constructor below.
        Resources resources = appContext.getResources();

        tools = new TexturedShaderProgram(resources);
        textureMaskProgram = new TextureMaskProgram(resources);
        textureMaskFilter = new TextureMaskFilter(resources);
        textureMixProgram = new TextureMixProgram(resources);
        multiTextureFilter = new MultiTextureFilter(resources);
        skyShaderProgram = new SkyShaderProgram(resources);
        samplerBankProgram = new SamplerBankProgram(resources);
        layers = new SingleTextureProgram(resources);
        textureLookupFilter = new TextureLookupFilter(resources);
        extendedTextureProgram = new ExtendedTextureProgram(resources);
        textureBlendFilter = new TextureBlendFilter(resources);
        spriteProgram = new SpriteProgram(resources);
        meshShaderProgram = new MeshShaderProgram(resources);
        bufferedSpriteProgram = new BufferedSpriteProgram(resources);
        baseShaderProgram = new BaseShaderProgram(resources);
        colorTintProgram = new ColorTintProgram(resources);
        layerTransformProgram = new LayerTransformProgram(resources);
        layerBlendProgram = new LayerBlendProgram(resources);

        // Runs only after all programs have been built.
        Defaults.init();

        // Returning this lets a caller chain calls, e.g. getInstance().init().
        return this;
    }
}
