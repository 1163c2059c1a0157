/*
 * Keeps two lazily created manager singletons, each caching its own set of shader programs and
 * filters built from the application's Resources. Each getter creates its object on first call
 * using double-checked locking on the class object, then returns that same object until reset()
 * sets the field back to null. Texture filters and merge programs are cached per integer key in
 * SparseArrays. The texture-filter map only exists after reset() has run, so reset() must be
 * called before getTextures.
 */
package app.resource;

import android.content.Context;
import android.util.SparseArray;

import net.melteria.draw.DrawApplication;
import net.melteria.draw.paint.shader.SelectAreaProgram;

import app.gl.filter.SingleTextureFilter;

import app.render.AdjustFilter;
import app.render.ArrayUniformProgram;
import app.render.BasicShader;
import app.render.ColorProgram;
import app.render.ColorProgram2;
import app.render.DualTextureProgram;
import app.render.DualTextureProgram2;
import app.render.EffectProgram;
import app.render.LayerMergeProgram;
import app.render.MultiTextureFilter;
import app.render.MultiTextureProgram;
import app.render.MultiTextureProgram2;
import app.render.MultiTextureProgram3;
import app.render.MultiTextureProgram4;
import app.render.PositionOffsetProgram;
import app.render.SingleTextureProgram;
import app.render.SingleTextureProgram2;
import app.render.TexturedMeshShader;
import app.render.TextureProgram;

import app.gpu.lookup.ResourceTextureFilter;

import app.gl2.PositionProgram;
import app.gl2.LightingProgram;

import app.gl.Defaults;

public class ResourceManager {
    /**
     * Volatile so that the unlocked null check in getInstance sees only a fully constructed
     * manager.
     */
    private static volatile ResourceManager sInstance;
    private static volatile ResourceManager sSecondInstance;

    /**
     * Application-wide context, used only to obtain Resources for each program constructor.
     */
    private Context appContext;

    /**
     * Maps a resource id to its filter; stays null until reset() creates it.
     */
    private volatile SparseArray<ResourceTextureFilter> drawables;

    /**
     * Each program field below is null until its getter first creates it, and reset() sets it back
     * to null.
     */
    private volatile AdjustFilter bitmaps;
    private volatile EffectProgram icons;
    private volatile ColorProgram cursors;
    private volatile LightingProgram sprites;
    private volatile DualTextureProgram shapes;
    private volatile MultiTextureProgram gradients;
    private volatile MultiTextureProgram2 colors;
    private volatile SingleTextureProgram brushes;
    private volatile MultiTextureProgram4 strokes;
    private volatile MultiTextureProgram3 patterns;
    private volatile DualTextureProgram2 layers;
    private volatile TextureProgram tints;

    private volatile PositionProgram backgrounds;
    private volatile app.gl2.TextureProgram borders;
    private volatile app.gl2.ColorProgram overlays;
    private volatile PositionOffsetProgram masks;
    private volatile SingleTextureProgram2 sizes;

    private volatile TexturedMeshShader fonts;
    private volatile BasicShader glyphs;

    private volatile SingleTextureFilter palettes;
    private volatile MultiTextureFilter filters;
    private volatile ArrayUniformProgram effects;
    private volatile SelectAreaProgram selectAreaProgram;
    private volatile ColorProgram2 painter;
    /**
     * One merge program per merge type, created inside getMergeProgram and dropped by reset().
     */
    private volatile SparseArray<LayerMergeProgram> mergePrograms;

    /**
     * Reads the context from DrawApplication, so that application object must already exist before
     * the first getInstance or getSecondInstance call.
     */
    private ResourceManager()
    {
        appContext = DrawApplication.getInstance().getApplicationContext();
    }

    public static ResourceManager getInstance()
    {
        // The unlocked check is the fast path; the check inside the lock is needed because two
        // threads can both see null here, and without it each would build its own manager.
        if(sInstance==null)
        {
            synchronized (ResourceManager.class) {
                if (sInstance == null){
                    sInstance = new ResourceManager();
                }
            }
        }
        return sInstance;
    }

    // A separate instance with its own cache of programs.
    public static ResourceManager getSecondInstance()
    {
        // Uses the same class lock as getInstance and every getter, but it holds its own fields,
        // so no cached program is shared with the first instance.
        if(sSecondInstance==null)
        {
            synchronized (ResourceManager.class) {
                if (sSecondInstance == null){
                    sSecondInstance = new ResourceManager();
                }
            }
        }
        return sSecondInstance;
    }

    /**
     * Returns the ColorProgram held in the cursors field, creating it on the first call.
     */
    public ColorProgram getBitmaps()
    {
        // The lock is the class object, so creation in both instances and in all getters is
        // serialized on one lock.
        if(cursors==null) {
            synchronized (ResourceManager.class) {
                if (cursors == null) {
                    cursors = new ColorProgram(appContext.getResources());
                }
            }
        }
        return cursors;
    }

    /**
     * Looks up the filter for resId and, on a miss, builds one from that resource and stores it,
     * so two calls with the same id return the same object. drawables is only created by reset(),
     * so it must have run before this call.
     */
    public ResourceTextureFilter getTextures(int resId)
    {
        ResourceTextureFilter re = drawables.get(resId);
        if(re==null){
            synchronized (ResourceManager.class) {
                // Read again under the lock because another thread may have stored this id after
                // the first lookup.
                re = drawables.get(resId);
                if(re == null) {
                    re = new ResourceTextureFilter(appContext.getResources(), resId);
                    drawables.put(resId, re);
                }
            }
        }
        return re;
    }

    /**
     * Backed by the shapes field.
     */
    public DualTextureProgram getShapes()
    {
        if(shapes==null) {
            synchronized (ResourceManager.class) {
                if (shapes == null) {
                    shapes = new DualTextureProgram(appContext.getResources());
                }
            }
        }
        return shapes;
    }

    /**
     * Backed by the gradients field.
     */
    public MultiTextureProgram getGradients()
    {
        if(gradients==null){
            synchronized (ResourceManager.class) {
                if (gradients == null) {
                    gradients = new MultiTextureProgram(appContext.getResources());
                }
            }
        }
        return gradients;
    }

    /**
     * Backed by the brushes field.
     */
    public SingleTextureProgram getStrokes()
    {
        if(brushes==null){
            synchronized (ResourceManager.class) {
                if (brushes == null) {
                    brushes = new SingleTextureProgram(appContext.getResources());
                }
            }
        }
        return brushes;
    }

    /**
     * Backed by the filters field.
     */
    public MultiTextureFilter getPatterns()
    {
        if(filters==null){
            synchronized (ResourceManager.class) {
                if (filters == null) {
                    filters = new MultiTextureFilter(appContext.getResources());
                }
            }
        }
        return filters;
    }

    public TexturedMeshShader getFonts()
    {
        if(fonts==null){
            synchronized (ResourceManager.class) {
                if (fonts == null) {
                    fonts = new TexturedMeshShader(appContext.getResources());
                }
            }
        }
        return fonts;
    }

    /**
     * Backed by the colors field.
     */
    public MultiTextureProgram2 getColors()
    {
        if(colors==null){
            synchronized (ResourceManager.class){
                if(colors==null){
                    colors = new MultiTextureProgram2(appContext.getResources());
                }
            }
        }
        return colors;
    }

    public AdjustFilter getAdjustFilter()
    {
        if(bitmaps==null){
            synchronized (ResourceManager.class){
                if(bitmaps==null){
                    bitmaps = new AdjustFilter(appContext.getResources());
                }
            }
        }
        return bitmaps;
    }

    /**
     * Backed by the icons field.
     */
    public EffectProgram getMasks()
    {
        if(icons==null){
            synchronized (ResourceManager.class){
                if(icons==null){
                    icons = new EffectProgram(appContext.getResources());
                }
            }
        }
        return icons;
    }

    /**
     * Backed by the patterns field.
     */
    public MultiTextureProgram3 getSizes()
    {
        if(patterns==null){
            synchronized (ResourceManager.class){
                if(patterns ==null){
                    patterns = new MultiTextureProgram3(appContext.getResources());
                }
            }
        }
        return patterns;
    }

    public TextureProgram getTints()
    {
        if(tints==null){
            synchronized (ResourceManager.class){
                if(tints ==null){
                    tints = new TextureProgram(appContext.getResources());
                }
            }
        }
        return tints;
    }

    /**
     * Backed by the strokes field.
     */
    public MultiTextureProgram4 getBrushes()
    {
        if(strokes==null){
            synchronized (ResourceManager.class){
                if(strokes ==null){
                    strokes = new MultiTextureProgram4(appContext.getResources());
                }
            }
        }
        return strokes;
    }

    /**
     * Backed by the effects field.
     */
    public ArrayUniformProgram getSelectAreaProgram()
    {
        if(effects==null){
            synchronized (ResourceManager.class){
                if(effects ==null){
                    effects = new ArrayUniformProgram(appContext.getResources());
                }
            }
        }
        return effects;
    }

    /**
     * Backed by the backgrounds field.
     */
    public PositionProgram getBorders()
    {
        if(backgrounds==null){
            synchronized (ResourceManager.class){
                if(backgrounds ==null){
                    backgrounds = new PositionProgram(appContext.getResources());
                }
            }
        }
        return backgrounds;
    }

    public app.gl2.TextureProgram getBackgrounds()
    {
        if(borders==null){
            synchronized (ResourceManager.class){
                if(borders ==null){
                    borders = new app.gl2.TextureProgram(appContext.getResources());
                }
            }
        }
        return borders;
    }

    /**
     * Backed by the palettes field.
     */
    public SingleTextureFilter getSprites()
    {
        if(palettes==null){
            synchronized (ResourceManager.class){
                if(palettes ==null){
                    palettes = new SingleTextureFilter(appContext.getResources());
                }
            }
        }
        return palettes;
    }

    public app.gl2.ColorProgram getOverlays()
    {
        if(overlays==null){
            synchronized (ResourceManager.class){
                if(overlays ==null){
                    overlays = new app.gl2.ColorProgram(appContext.getResources());
                }
            }
        }
        return overlays;
    }

    /**
     * Backed by the sprites field.
     */
    public LightingProgram getIcons()
    {
        if(sprites==null){
            synchronized (ResourceManager.class){
                if(sprites ==null){
                    sprites = new LightingProgram(appContext.getResources());
                }
            }
        }
        return sprites;
    }

    /**
     * Backed by the selectAreaProgram field.
     */
    public SelectAreaProgram getPalettes()
    {
        if(selectAreaProgram==null){
            synchronized (ResourceManager.class){
                if(selectAreaProgram ==null){
                    selectAreaProgram = new SelectAreaProgram(appContext.getResources());
                }
            }
        }
        return selectAreaProgram;
    }

    public ColorProgram2 getPainter()
    {
        if(painter==null){
            synchronized (ResourceManager.class){
                if(painter ==null){
                    painter = new ColorProgram2(appContext.getResources());
                }
            }
        }
        return painter;
    }

    /**
     * Backed by the layers field.
     */
    public DualTextureProgram2 getCursors()
    {
        if(layers==null){
            synchronized (ResourceManager.class){
                if(layers ==null){
                    layers = new DualTextureProgram2(appContext.getResources());
                }
            }
        }
        return layers;
    }

    public PositionOffsetProgram getMaskSet()
    {
        if(masks==null){
            synchronized (ResourceManager.class){
                if(masks==null){
                    masks = new PositionOffsetProgram(appContext.getResources());
                }
            }
        }
        return masks;
    }

    public BasicShader getGlyphs()
    {
        if(glyphs==null){
            synchronized (ResourceManager.class){
                if(glyphs==null){
                    glyphs = new BasicShader(appContext.getResources());
                }
            }
        }
        return glyphs;
    }

    /**
     * Backed by the sizes field.
     */
    public SingleTextureProgram2 getGradientSet()
    {
        if(sizes==null){
            synchronized (ResourceManager.class){
                if(sizes==null){
                    sizes = new SingleTextureProgram2(appContext.getResources());
                }
            }
        }
        return sizes;
    }

    // Drops the cached programs so they are created again on next access;
    // also creates the texture filter cache used by getTextures.
    /** The merge program of a merge kind (layer onto layer, stroke onto layer, ...), one per kind. */
    public LayerMergeProgram getMergeProgram(int type)
    {
        // The whole lookup runs under the lock, because the map is created and filled here as well
        // as read. The type only keys the cache and is not passed to the constructor: types 0 and
        // 1 give two separate programs, and asking for 0 again returns the first one.
        synchronized (ResourceManager.class){
            if(mergePrograms==null){
                mergePrograms = new SparseArray<>();
            }
            LayerMergeProgram program = mergePrograms.get(type);
            if(program==null){
                program = new LayerMergeProgram(appContext.getResources());
                mergePrograms.put(type, program);
            }
            return program;
        }
    }

    /**
     * Clears every cached program field and the merge map, then installs an empty texture map, so
     * the next call to each getter builds a new object.
     */
    public ResourceManager reset()
    {
        shapes = null;
        gradients = null;
        effects = null;
        filters = null;
        glyphs = null;
        strokes = null;
        painter = null;
        bitmaps = null;
        layers = null;
        masks = null;
        colors = null;
        fonts = null;
        patterns = null;
        selectAreaProgram = null;
        mergePrograms = null;
        sizes = null;
        brushes = null;
        tints = null;

        icons = null;
        cursors = null;
        palettes = null;
        borders = null;
        sprites = null;
        overlays = null;
        backgrounds = null;

        // The only place the texture map is created; old filters are discarded together with their
        // ids.
        drawables = new SparseArray<>();

        // Runs after the caches are cleared.
        Defaults.init();

        // Returning this lets a caller chain calls, e.g. getInstance().reset().getShapes().
        return this;
    }
}
