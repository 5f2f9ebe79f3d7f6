/*
 * Builds and draws a dress-up runner figure. The constructor loads 17 dress textures and every
 * mesh, wraps them in Nodes grouped per top, per skirt and per skirt's body parts, and, when the
 * overlay scene exists, fills that PaintRenderer with skirt, top, texture and colour groups whose
 * previews draw those same Nodes. Choices live in one-element int arrays and colour arrays shared
 * by reference between the girl's DressLayers, the preview DressLayers and the groups. Each render
 * call runs DressLayers.refresh to rebuild the draw list and retint the shared Nodes, then sets
 * animation frames and draws each Node with the spotlight program.
 */
package app.girl;

import android.opengl.Matrix;

import java.util.ArrayList;
import java.util.List;

import app.render.GameRenderer;
import app.render.MatrixCamera;
import app.render.Model3D;
import app.render.Node;
import app.render.NormalAdjuster;
import app.render.PaintRenderer;
import app.render.RenderScene;
import app.render.SoundPoolManager;
import app.render.SpotLightProgram;
import app.render.TextureManager;
import app.render.Vector3;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.ranges.IntRange;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class GirlRenderer {
    public int renderCount;
    /**
     * dressColor, hairColor and skinColor start white and opaque. The DressLayers built in the
     * constructor keep these very arrays, so a new colour reaches the girl and the previews
     * through the arrays' contents; assigning a new array to the field is not seen by those
     * DressLayers.
     */
    public float[] dressColor;
    /**
     * RGBA green and red, both at alpha 0.8; ColorSelector and TextureSelector use green for the
     * chosen item and TextureSelector uses red for a spot the player can't afford.
     */
    public final float[] greenColor;
    public final float[] grayColor;
    public float[] hairColor;
    public final Node hairLayer;
    public final int[] hairSelection;
    /**
     * 4x4 model matrix in the column-major layout android.opengl.Matrix works on. Every Node is
     * built with this array, and render refills it at the start of each call.
     */
    public final float[] matrix;
    /**
     * Passed as the scale of every Model3D loaded in the constructor.
     */
    public float modelScale;
    public final GameRenderer renderer;
    public final NormalAdjuster normalAdjuster;
    public final SpotLightProgram lighting;
    public final float[] redColor;
    /**
     * One Node list per skirt. bodyLayers holds one list per skirt index too, so a single skirt id
     * picks both the skirt and the body parts.
     */
    public final List<List<Node>> skirtLayers;
    public final ArrayList<List<Node>> bodyLayers;
    /**
     * skirtSelection, topSelection and dressTextureSelection are one-element arrays so that one
     * mutable slot at index 0 is shared by reference between the girl's DressLayers, the matching
     * ColorGroup and the leading previews.
     */
    public final int[] skirtSelection;
    public int frameIndex;
    /**
     * Counts the step sounds played; taken modulo stepSounds.size() to cycle through them.
     */
    public int stepIndex;
    public float rotation;
    /**
     * progress from the previous render call, compared with the current one to find half-stride
     * crossings.
     */
    public float lastProgress;
    public Model3D handsModel;
    public final ArrayList<float[]> colorList;
    /**
     * The 17 textures that tops, skirts and shoes start with. The constructor and refresh treat a
     * Node as dress-coloured only when its texture is in this list.
     */
    public ArrayList<TextureManager.Texture> dressTextures;
    public List<? extends Model3D> skirtModels;
    public final List<Model3D> skirtElements;
    public Model3D topModel;
    public final List<Model3D> topElements;
    public ArrayList<SoundPoolManager.SoundHandle> stepSounds;
    public final Model3D footPart0Model;
    public final Model3D footPart1Model;
    public final Model3D footPart2Model;
    public final Model3D shoesModel;
    public final Model3D wingsModel;
    /**
     * Shared by hands, feet and the hair Node; refresh matches Nodes against it by reference to
     * apply the skin colour.
     */
    public final TextureManager.Texture skinTexture;
    /**
     * The girl's own selection set, built on the shared selection arrays and on the real hair and
     * skin colours.
     */
    public final DressLayers dressLayers;
    public final Node wingsLayer;
    /**
     * Eight entries: the plain top, five tops with an element under decorTexture0, one top with an
     * element under decorTexture1, and one made only of a top element under decorTexture2.
     */
    public final List<List<Node>> topLayers;
    public final int[] topSelection;
    public float[] skinColor;
    public final int[] dressTextureSelection;

    /**
     * Coroutine body launched once from the constructor on the app's ioScope; it appends three
     * step sounds to stepSounds. Until it has run, render's isEmpty check keeps steps silent.
     */
    @DebugMetadata(c = "org.sample.girl_fly_jump_v0.GirlRenderer$1", f = "GirlRenderer.kt", l = {}, m = "invokeSuspend")
    final class StepSoundLoader extends SuspendLambda implements Function2<Object, Object, Object> {
        public StepSoundLoader(Continuation<? super StepSoundLoader> continuation) {
            super(2, (Continuation) continuation);
        }

        @Override
        public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
            // The value argument is ignored; each call yields a fresh loader bound to the given
            // continuation.
            return (Continuation<Unit>) (Continuation) new StepSoundLoader((Continuation) continuation);
        }

        @Override
        public final Object invoke(Object scope, Object continuation) {
            // invoke builds a fresh loader and runs its body directly with Unit as the resumed
            // result.
            StepSoundLoader loader = (StepSoundLoader) (Object) this.create(scope, (Continuation) continuation);
            Unit unit = Unit.INSTANCE;
            loader.invokeSuspend(unit);
            return unit;
        }

        @Override
        public final Object invokeSuspend(Object result) {
            // Appended in the order step0, step1, step2, which is the order render plays them in.
            stepSounds.add(renderer.app.getSounds().new SoundHandle(asd.kids_games.zigzag_many_levels.R.raw.step0));
            stepSounds.add(renderer.app.getSounds().new SoundHandle(asd.kids_games.zigzag_many_levels.R.raw.step1));
            stepSounds.add(renderer.app.getSounds().new SoundHandle(asd.kids_games.zigzag_many_levels.R.raw.step2));
            return Unit.INSTANCE;
        }
    }

    /**
     * One set of dress choices turned into a draw list. The girl and each preview hold their own
     * set, but every set works on the same Node objects kept in topLayers, skirtLayers,
     * bodyLayers, hairLayer and wingsLayer.
     */
    public final class DressLayers {
        // the girl these layers dress
        public final GirlRenderer girl = GirlRenderer.this;
        public final int[] selectedTopId;
        public final int[] selectedSkirtId;
        public final int[] selectedDressTextureId;
        // the tints these layers are drawn with: the dress, the hair, and the skin of hands and feet
        public final float[] dressColor;
        public final float[] hairColor;
        public final float[] skinColor;
        /**
         * Rebuilt by each refresh in this order: top, skirt, body parts, hair, wings; render draws
         * it in that order.
         */
        public ArrayList<Node> layers;

        /**
         * The arrays are kept by reference, so later writes into them show up on the next refresh.
         */
        public DressLayers(int[] selectedHairId, int[] selectedTopId, int[] selectedSkirtId, int[] selectedDressTextureId, float[] dressColor, float[] hairColor, float[] skinColor) {
            this.selectedTopId = selectedTopId;
            this.selectedSkirtId = selectedSkirtId;
            this.selectedDressTextureId = selectedDressTextureId;
            this.dressColor = dressColor;
            this.hairColor = hairColor;
            this.skinColor = skinColor;
            this.layers = new ArrayList<>();
        }

        public final void refresh() {
            // Cleared first so repeated refresh calls replace the list instead of growing it.
            this.layers.clear();
            // get throws IndexOutOfBoundsException if selectedTopId[0] is outside 0 to 7.
            List<Node> topNodes = GirlRenderer.this.topLayers.get(this.selectedTopId[0]);
            for (Node node : topNodes) {
                // Only nodes that pass CollectionsKt.contains against dressTextures are retextured. The assignment
                // changes the shared Node in place, so the change stays in topLayers for every
                // later refresh.
                if (CollectionsKt.contains(girl.dressTextures, node.texture)) {
                    node.texture = girl.dressTextures.get(this.selectedDressTextureId[0]);
                    node.setColor(this.dressColor);
                }
            }

            this.layers.addAll(topNodes);
            // Skirt ids run 0 to 11; the same id also picks the body parts added below.
            List<Node> skirtNodes = GirlRenderer.this.skirtLayers.get(this.selectedSkirtId[0]);
            for (Node node : skirtNodes) {
                if (CollectionsKt.contains(girl.dressTextures, node.texture)) {
                    node.texture = girl.dressTextures.get(this.selectedDressTextureId[0]);
                    node.setColor(this.dressColor);
                }
            }

            this.layers.addAll(skirtNodes);
            // Body parts are chosen by skirt id: skirts 9 to 11 add two more foot parts, so the
            // feet follow the skirt choice.
            this.layers.addAll(GirlRenderer.this.bodyLayers.get(this.selectedSkirtId[0]));
            // Hair and wings are added for every set; render skips the wings unless the action is
            // 3.
            this.layers.add(GirlRenderer.this.hairLayer);
            this.layers.add(GirlRenderer.this.wingsLayer);
            // The nodes are shared by the girl and every preview, so each refresh tints them with
            // this set's colours (the previews' gray hair and skin) right before they are drawn.
            for (Node node : this.layers) {
                // Compared by reference. Hands, feet and the hair Node all carry skinTexture, so
                // this loop also gives the hair skinColor.
                if (node.texture == GirlRenderer.this.skinTexture) {
                    node.setColor(this.skinColor);
                }
            }
            // Has to follow the skin loop: the hair Node uses skinTexture, so setting hairColor
            // first would be overwritten by skinColor.
            GirlRenderer.this.hairLayer.setColor(this.hairColor);
        }
    }

    /**
     * Construction order matters: textures and meshes first, then the Nodes that point at them,
     * then the sound loader, then the overlay groups, whose previews need the finished Node lists
     * and tints.
     */
    public GirlRenderer(GameRenderer renderer) {
        super();
        this.renderer = renderer;
        int textureStep = 256 / renderer.app.getDefInSampleSize();
        // The light direction (1, -0.2, -0.6) is normalized to unit length before NormalAdjuster
        // receives it.
        Vector3 lightDirection = new Vector3(1f, -0.2f, -0.6f);
        lightDirection.normalize();
        this.normalAdjuster = new NormalAdjuster(lightDirection, 1.2f, 0.7f);
        this.lighting = new SpotLightProgram(this.renderer);
        this.matrix = new float[16];
        this.greenColor = new float[]{0f, 1f, 0f, 0.8f};
        this.redColor = new float[]{1f, 0f, 0f, 0.8f};
        // Every choice starts at index 0: first skirt, plain top, first dress texture.
        this.skirtSelection = new int[]{0};
        this.topSelection = new int[]{0};
        this.hairSelection = new int[]{0};
        this.dressTextureSelection = new int[]{0};
        this.dressColor = new float[]{1f, 1f, 1f, 1f};
        this.hairColor = new float[]{1f, 1f, 1f, 1f};
        this.skinColor = new float[]{1f, 1f, 1f, 1f};
        this.modelScale = 0.008f;
        this.colorList = new ArrayList<>();
        // 17 drawable ids; the order here is the order of dressTextures, so a texture id from the
        // shop is an index into this array.
        int[] textureIds = new int[]{asd.kids_games.zigzag_many_levels.R.drawable.girl_olka_1, asd.kids_games.zigzag_many_levels.R.drawable.girl_olka_37, asd.kids_games.zigzag_many_levels.R.drawable.girl_olka_61, asd.kids_games.zigzag_many_levels.R.drawable.girl_olka_13, asd.kids_games.zigzag_many_levels.R.drawable.girl_olka_10, asd.kids_games.zigzag_many_levels.R.drawable.girl_olka_24, asd.kids_games.zigzag_many_levels.R.drawable.girl_olka_27, asd.kids_games.zigzag_many_levels.R.drawable.girl_olka_31, asd.kids_games.zigzag_many_levels.R.drawable.girl_olka_32, asd.kids_games.zigzag_many_levels.R.drawable.girl_olka_34, asd.kids_games.zigzag_many_levels.R.drawable.girl_olka_35, asd.kids_games.zigzag_many_levels.R.drawable.girl_olka_36, asd.kids_games.zigzag_many_levels.R.drawable.girl_olka_38, asd.kids_games.zigzag_many_levels.R.drawable.girl_olka_44, asd.kids_games.zigzag_many_levels.R.drawable.girl_olka_68, asd.kids_games.zigzag_many_levels.R.drawable.girl_olka_77, asd.kids_games.zigzag_many_levels.R.drawable.girl_olka_78};
        ArrayList<TextureManager.Texture> textures = new ArrayList<>(17);
        int index = 0;
        // Loads textureIds[0] to textureIds[16] in order, so dressTextures.get(i) is the texture
        // of textureIds[i].
        while (true) {
            int count = 17;
            if (index >= count) {
                break;
            }

            textures.add(TextureManager.getResourceTexture(this.renderer.textureManager, textureIds[index], 0, 0, 62));
            ++index;
        }

        this.dressTextures = textures;
        // Every mesh below is loaded with the same modelScale and NormalAdjuster, so all parts
        // share one scale and one light adjustment.
        this.handsModel = new Model3D(this.renderer, asd.kids_games.zigzag_many_levels.R.raw.hands_, this.modelScale, this.normalAdjuster, false, 48);
        // Twelve skirt meshes; a mesh's position in this array is its skirt id.
        Model3D[] skirtModelArray = new Model3D[12];
        skirtModelArray[0] = new Model3D(this.renderer, asd.kids_games.zigzag_many_levels.R.raw.skirt0_, this.modelScale, this.normalAdjuster, false, 48);
        skirtModelArray[1] = new Model3D(this.renderer, asd.kids_games.zigzag_many_levels.R.raw.skirt1_, this.modelScale, this.normalAdjuster, false, 48);
        skirtModelArray[2] = new Model3D(this.renderer, asd.kids_games.zigzag_many_levels.R.raw.skirt2_, this.modelScale, this.normalAdjuster, false, 48);
        skirtModelArray[3] = new Model3D(this.renderer, asd.kids_games.zigzag_many_levels.R.raw.skirt3_, this.modelScale, this.normalAdjuster, false, 48);
        skirtModelArray[4] = new Model3D(this.renderer, asd.kids_games.zigzag_many_levels.R.raw.skirt4_, this.modelScale, this.normalAdjuster, false, 48);
        skirtModelArray[5] = new Model3D(this.renderer, asd.kids_games.zigzag_many_levels.R.raw.skirt5_, this.modelScale, this.normalAdjuster, false, 48);
        skirtModelArray[6] = new Model3D(this.renderer, asd.kids_games.zigzag_many_levels.R.raw.skirt6_part0_, this.modelScale, this.normalAdjuster, false, 48);
        skirtModelArray[7] = new Model3D(this.renderer, asd.kids_games.zigzag_many_levels.R.raw.skirt7_, this.modelScale, this.normalAdjuster, false, 48);
        skirtModelArray[8] = new Model3D(this.renderer, asd.kids_games.zigzag_many_levels.R.raw.skirt8_, this.modelScale, this.normalAdjuster, false, 48);
        skirtModelArray[9] = new Model3D(this.renderer, asd.kids_games.zigzag_many_levels.R.raw.skirt9_, this.modelScale, this.normalAdjuster, false, 48);
        skirtModelArray[10] = new Model3D(this.renderer, asd.kids_games.zigzag_many_levels.R.raw.skirt10_, this.modelScale, this.normalAdjuster, false, 48);
        skirtModelArray[11] = new Model3D(this.renderer, asd.kids_games.zigzag_many_levels.R.raw.skirt11_, this.modelScale, this.normalAdjuster, false, 48);
        this.skirtModels = CollectionsKt.listOf(skirtModelArray);
        Model3D[] skirtElementArray = new Model3D[4];
        skirtElementArray[0] = new Model3D(this.renderer, asd.kids_games.zigzag_many_levels.R.raw.skirt_element0_, this.modelScale, this.normalAdjuster, false, 48);
        skirtElementArray[1] = new Model3D(this.renderer, asd.kids_games.zigzag_many_levels.R.raw.skirt_element1_, this.modelScale, this.normalAdjuster, false, 48);
        skirtElementArray[2] = new Model3D(this.renderer, asd.kids_games.zigzag_many_levels.R.raw.skirt_element2_, this.modelScale, this.normalAdjuster, false, 48);
        skirtElementArray[3] = new Model3D(this.renderer, asd.kids_games.zigzag_many_levels.R.raw.skirt_element3_, this.modelScale, this.normalAdjuster, false, 48);
        this.skirtElements = CollectionsKt.listOf(skirtElementArray);
        this.topModel = new Model3D(this.renderer, asd.kids_games.zigzag_many_levels.R.raw.top0_, this.modelScale, this.normalAdjuster, false, 48);
        // Seven top elements. Top choices 1 to 7 use elements 0 to 6 in order, and skirts 2 to 4
        // reuse elements 1 to 3.
        Model3D[] topElementArray = new Model3D[7];
        topElementArray[0] = new Model3D(this.renderer, asd.kids_games.zigzag_many_levels.R.raw.top_element0_, this.modelScale, this.normalAdjuster, false, 48);
        topElementArray[1] = new Model3D(this.renderer, asd.kids_games.zigzag_many_levels.R.raw.top_element2_, this.modelScale, this.normalAdjuster, false, 48);
        topElementArray[2] = new Model3D(this.renderer, asd.kids_games.zigzag_many_levels.R.raw.top_element3_, this.modelScale, this.normalAdjuster, false, 48);
        topElementArray[3] = new Model3D(this.renderer, asd.kids_games.zigzag_many_levels.R.raw.top_element4_, this.modelScale, this.normalAdjuster, false, 48);
        topElementArray[4] = new Model3D(this.renderer, asd.kids_games.zigzag_many_levels.R.raw.top_element5_, this.modelScale, this.normalAdjuster, false, 48);
        topElementArray[5] = new Model3D(this.renderer, asd.kids_games.zigzag_many_levels.R.raw.top_element6_, this.modelScale, this.normalAdjuster, false, 48);
        topElementArray[6] = new Model3D(this.renderer, asd.kids_games.zigzag_many_levels.R.raw.top_element7_, this.modelScale, this.normalAdjuster, false, 48);
        this.topElements = CollectionsKt.listOf(topElementArray);
        this.footPart0Model = new Model3D(this.renderer, asd.kids_games.zigzag_many_levels.R.raw.foots_part0_, this.modelScale, this.normalAdjuster, false, 48);
        this.footPart1Model = new Model3D(this.renderer, asd.kids_games.zigzag_many_levels.R.raw.foots_part1_, this.modelScale, this.normalAdjuster, false, 48);
        this.footPart2Model = new Model3D(this.renderer, asd.kids_games.zigzag_many_levels.R.raw.foots_part2_, this.modelScale, this.normalAdjuster, false, 48);
        this.shoesModel = new Model3D(this.renderer, asd.kids_games.zigzag_many_levels.R.raw.tufli_, this.modelScale, this.normalAdjuster, false, 48);
        Model3D hairModel = new Model3D(this.renderer, asd.kids_games.zigzag_many_levels.R.raw.hair_, this.modelScale, this.normalAdjuster, false, 48);
        this.wingsModel = new Model3D(this.renderer, asd.kids_games.zigzag_many_levels.R.raw.wings_, this.modelScale, this.normalAdjuster, false, 48);
        this.skinTexture = TextureManager.getResourceTexture(this.renderer.textureManager, asd.kids_games.zigzag_many_levels.R.drawable.girl_elp_texture2, 0, 0, 62);
        TextureManager.Texture decorTexture0 = TextureManager.getResourceTexture(this.renderer.textureManager, asd.kids_games.zigzag_many_levels.R.drawable.girl1_decor_texture0, 0, 0, 62);
        TextureManager.Texture decorTexture1 = TextureManager.getResourceTexture(this.renderer.textureManager, asd.kids_games.zigzag_many_levels.R.drawable.girl1_decor_texture1, 0, 0, 62);
        TextureManager.Texture decorTexture2 = TextureManager.getResourceTexture(this.renderer.textureManager, asd.kids_games.zigzag_many_levels.R.drawable.girl1_decor_texture2, 0, 0, 62);
        // The girl's own set takes the real hair and skin colours; the preview sets built further
        // down take grayColor for both.
        this.dressLayers = new DressLayers(this.hairSelection, this.topSelection, this.skirtSelection, this.dressTextureSelection, this.dressColor, this.hairColor, this.skinColor);
        // Gray at alpha 0.4, used as hair and skin colour in every preview.
        this.grayColor = new float[]{0.4f, 0.4f, 0.4f, 0.4f};
        // Hair is one Node textured with skinTexture; refresh later tints it with hairColor.
        this.hairLayer = new Node(hairModel, 0, this.skinTexture, this.matrix);
        TextureManager.Texture wingsTexture = TextureManager.getResourceTexture(this.renderer.textureManager, asd.kids_games.zigzag_many_levels.R.drawable.krilo0, 0, 0, 62);
        this.wingsLayer = new Node(this.wingsModel, 0, wingsTexture, this.matrix);
        // Each top choice gets its own Node objects even where they share topModel, so refresh
        // retexturing one top's Node leaves the Nodes of other tops unchanged.
        List<Node>[] topLayerArray = new List[8];
        topLayerArray[0] = CollectionsKt.listOf(new Node(this.topModel, 0, this.dressTextures.get(0), this.matrix));
        Node[] topAndElement0 = new Node[2];
        topAndElement0[0] = new Node(this.topModel, 0, this.dressTextures.get(0), this.matrix);
        topAndElement0[1] = new Node(this.topElements.get(0), 0, decorTexture0, this.matrix);
        topLayerArray[1] = CollectionsKt.listOf(topAndElement0);
        Node[] topAndElement1 = new Node[2];
        topAndElement1[0] = new Node(this.topModel, 0, this.dressTextures.get(0), this.matrix);
        topAndElement1[1] = new Node(this.topElements.get(1), 0, decorTexture0, this.matrix);
        topLayerArray[2] = CollectionsKt.listOf(topAndElement1);
        Node[] topAndElement2 = new Node[2];
        topAndElement2[0] = new Node(this.topModel, 0, this.dressTextures.get(0), this.matrix);
        topAndElement2[1] = new Node(this.topElements.get(2), 0, decorTexture0, this.matrix);
        topLayerArray[3] = CollectionsKt.listOf(topAndElement2);
        Node[] topAndElement3 = new Node[2];
        topAndElement3[0] = new Node(this.topModel, 0, this.dressTextures.get(0), this.matrix);
        topAndElement3[1] = new Node(this.topElements.get(3), 0, decorTexture0, this.matrix);
        topLayerArray[4] = CollectionsKt.listOf(topAndElement3);
        Node[] topAndElement4 = new Node[2];
        topAndElement4[0] = new Node(this.topModel, 0, this.dressTextures.get(0), this.matrix);
        topAndElement4[1] = new Node(this.topElements.get(4), 0, decorTexture0, this.matrix);
        topLayerArray[5] = CollectionsKt.listOf(topAndElement4);
        Node[] topAndElement5 = new Node[2];
        topAndElement5[0] = new Node(this.topModel, 0, this.dressTextures.get(0), this.matrix);
        topAndElement5[1] = new Node(this.topElements.get(5), 0, decorTexture1, this.matrix);
        topLayerArray[6] = CollectionsKt.listOf(topAndElement5);
        // Top 7 has no topModel Node, only element 6 with decorTexture2.
        topLayerArray[7] = CollectionsKt.listOf(new Node(this.topElements.get(6), 0, decorTexture2, this.matrix));
        this.topLayers = CollectionsKt.listOf(topLayerArray);
        // Twelve skirt entries in skirtModels order: skirt 1 adds skirt element 0, skirts 2 to 4
        // add top elements 1 to 3, and the rest are the skirt alone; every decor Node here uses
        // decorTexture0.
        this.skirtLayers = CollectionsKt.listOf((List<Node>[]) new List[]{CollectionsKt.listOf(new Node(this.skirtModels.get(0), 0, this.dressTextures.get(0), this.matrix)), CollectionsKt.listOf(new Node[]{new Node(this.skirtModels.get(1), 0, this.dressTextures.get(0), this.matrix), new Node(this.skirtElements.get(0), 0, decorTexture0, this.matrix)}), CollectionsKt.listOf(new Node[]{new Node(this.skirtModels.get(2), 0, this.dressTextures.get(0), this.matrix), new Node(this.topElements.get(1), 0, decorTexture0, this.matrix)}), CollectionsKt.listOf(new Node[]{new Node(this.skirtModels.get(3), 0, this.dressTextures.get(0), this.matrix), new Node(this.topElements.get(2), 0, decorTexture0, this.matrix)}), CollectionsKt.listOf(new Node[]{new Node(this.skirtModels.get(4), 0, this.dressTextures.get(0), this.matrix), new Node(this.topElements.get(3), 0, decorTexture0, this.matrix)}), CollectionsKt.listOf(new Node(this.skirtModels.get(5), 0, this.dressTextures.get(0), this.matrix)), CollectionsKt.listOf(new Node(this.skirtModels.get(6), 0, this.dressTextures.get(0), this.matrix)), CollectionsKt.listOf(new Node(this.skirtModels.get(7), 0, this.dressTextures.get(0), this.matrix)), CollectionsKt.listOf(new Node(this.skirtModels.get(8), 0, this.dressTextures.get(0), this.matrix)), CollectionsKt.listOf(new Node(this.skirtModels.get(9), 0, this.dressTextures.get(0), this.matrix)), CollectionsKt.listOf(new Node(this.skirtModels.get(10), 0, this.dressTextures.get(0), this.matrix)), CollectionsKt.listOf(new Node(this.skirtModels.get(11), 0, this.dressTextures.get(0), this.matrix))});
        IntRange skirtIndices = CollectionsKt.getIndices(this.skirtLayers);
        // collectionSizeOrDefault only sizes the ArrayList, here from the 12 indices of
        // skirtLayers.
        ArrayList<List<Node>> bodyLayerList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(skirtIndices, 10));
        IntIterator iterator = skirtIndices.iterator();
        while (iterator.hasNext()) {
            List<Node> bodyNodes;
            switch (iterator.nextInt()) {
                // skirts 9 to 11 also show the extra foot parts
                case 9:
                case 10:
                case 11: {
                    Node[] nodes = new Node[5];
                    // Each skirt index gets fresh Nodes, though they all point at the same hands,
                    // feet and shoe meshes.
                    nodes[0] = new Node(this.handsModel, 0, this.skinTexture, this.matrix);
                    nodes[1] = new Node(this.footPart0Model, 0, this.skinTexture, this.matrix);
                    // Shoes start with dressTextures.get(0), but refresh neither retextures nor
                    // tints them, because it only scans the top and skirt Nodes for dress
                    // textures.
                    nodes[2] = new Node(this.shoesModel, 0, this.dressTextures.get(0), this.matrix);
                    nodes[3] = new Node(this.footPart1Model, 0, this.skinTexture, this.matrix);
                    nodes[4] = new Node(this.footPart2Model, 0, this.skinTexture, this.matrix);
                    bodyNodes = CollectionsKt.listOf(nodes);
                    break;
                }
                default: {
                    Node[] nodes = new Node[3];
                    nodes[0] = new Node(this.handsModel, 0, this.skinTexture, this.matrix);
                    nodes[1] = new Node(this.footPart0Model, 0, this.skinTexture, this.matrix);
                    nodes[2] = new Node(this.shoesModel, 0, this.dressTextures.get(0), this.matrix);
                    bodyNodes = CollectionsKt.listOf(nodes);
                    break;
                }
            }
            bodyLayerList.add(bodyNodes);
        }

        this.bodyLayers = bodyLayerList;
        // stepSounds has to exist before the launch because the loader appends to it; the loader
        // is scheduled on the app's ioScope while construction carries on.
        this.stepSounds = new ArrayList<>();
        BuildersKt.launch(this.renderer.app.ioScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new StepSoundLoader(null));
        // showBackFaces is set on the wings and on every skirt, top element and skirt element
        // mesh; hands, feet, shoes, hair and the top mesh are left as constructed.
        this.wingsModel.showBackFaces = true;
        for (Model3D skirtModel : this.skirtModels) {
            skirtModel.showBackFaces = true;
        }

        for (Model3D topElement : this.topElements) {
            topElement.showBackFaces = true;
        }

        for (Model3D skirtElement : this.skirtElements) {
            skirtElement.showBackFaces = true;
        }

        // Wings are tinted opaque white once here, and refresh never retints them.
        this.wingsLayer.setColor(new float[]{1f, 1f, 1f, 1f});
        for (List<Node> topNodes : this.topLayers) {
            for (Node node : topNodes) {
                // Only nodes that pass CollectionsKt.contains against dressTextures are tinted with dressColor.
                // Decor-textured nodes keep their own color.
                if (CollectionsKt.contains(this.dressTextures, node.texture)) {
                    node.setColor(this.dressColor);
                }
            }
        }

        for (List<Node> skirtNodes : this.skirtLayers) {
            for (Node node : skirtNodes) {
                if (CollectionsKt.contains(this.dressTextures, node.texture)) {
                    node.setColor(this.dressColor);
                }
            }
        }

        // Without an overlay scene the constructor ends here: no shop groups are built and
        // collectUnlockedBonuses is not called.
        RenderScene overlay = this.renderer.getScreens().overlay;
        if (overlay == null) {
            return;
        }

        // One DressPreviews serves every preview layer built below.
        DressPreviews preview = new DressPreviews(this.renderer);
        // The leading skirt preview shares skirtSelection, so it follows the current choice.
        DressLayers skirtDress = new DressLayers(this.hairSelection, this.topSelection, this.skirtSelection, this.dressTextureSelection, this.dressColor, this.grayColor, this.grayColor);
        // The overlay is taken to be a PaintRenderer; any other RenderScene makes this cast throw
        // ClassCastException.
        PaintRenderer paint = (PaintRenderer) overlay;
        DressPreviews.NearLayer skirtPreview = preview.new NearLayer(skirtDress);
        ArrayList<DressPreviews.Layer> skirtPreviews = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(this.skirtModels, 10));
        int skirtIndex = 0;
        for (Model3D skirtModel : this.skirtModels) {
            // index overflow guard
            if (skirtIndex < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }

            // Each skirt preview gets its own one-element array fixed to its skirt, while top,
            // texture and dress colour stay shared with the girl; the third preview, for example,
            // always shows skirt 2 under whatever top is current.
            DressLayers dress = new DressLayers(this.hairSelection, this.topSelection, new int[]{skirtIndex}, this.dressTextureSelection, this.dressColor, this.grayColor, this.grayColor);
            skirtPreviews.add(preview.new NearLayer(dress));
            ++skirtIndex;
        }

        ArrayList<Integer> skirtPrices = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(this.skirtModels, 10));
        int skirtPriceIndex = 0;
        for (Model3D skirtModel : this.skirtModels) {
            if (skirtPriceIndex < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }

            // Prices grow by 50 per entry. For 12 skirts that gives 0, 50, and so on up to 550.
            skirtPrices.add(skirtPriceIndex * 50);
            ++skirtPriceIndex;
        }

        // The skirt group writes the chosen id into skirtSelection.
        this.addSelector(paint, this.skirtSelection, "SkirtId", skirtPreview, skirtPreviews, skirtPrices);
        DressLayers topDress = new DressLayers(this.hairSelection, this.topSelection, this.skirtSelection, this.dressTextureSelection, this.dressColor, this.grayColor, this.grayColor);
        DressPreviews.MidLayer topPreview = preview.new MidLayer(topDress);
        ArrayList<DressPreviews.Layer> topPreviews = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(this.topLayers, 10));
        int topIndex = 0;
        for (List<Node> topNodes : this.topLayers) {
            if (topIndex < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }

            // Same scheme as the skirts: each top preview is fixed to one top id and shows the
            // current skirt.
            DressLayers dress = new DressLayers(this.hairSelection, new int[]{topIndex}, this.skirtSelection, this.dressTextureSelection, this.dressColor, this.grayColor, this.grayColor);
            topPreviews.add(preview.new MidLayer(dress));
            ++topIndex;
        }

        ArrayList<Integer> topPrices = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(this.topLayers, 10));
        int topPriceIndex = 0;
        for (List<Node> topNodes : this.topLayers) {
            if (topPriceIndex < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }

            // Eight tops give prices 0 to 350.
            topPrices.add(topPriceIndex * 50);
            ++topPriceIndex;
        }

        // The top group writes into topSelection, pairing its eight previews with prices 0 to 350.
        this.addSelector(paint, this.topSelection, "TopId", topPreview, topPreviews, topPrices);
        // Unlike the groups built by addSelector, this one is enabled and leaves fitToHeight as
        // constructed.
        PaintRenderer.ColorGroup textureGroup = new PaintRenderer.ColorGroup(this.dressTextureSelection, "TextureId", paint);
        textureGroup.size = 0.2f;
        textureGroup.logEnabled = true;
        textureGroup.enabled = true;
        textureGroup.hint = this.renderer.app.getString(asd.kids_games.zigzag_many_levels.R.string.collectMore);
        int textureIndex = 0;
        TextureManager.Texture firstTexture = this.dressTextures.get(0);
        // The leading button always shows dressTextures.get(0), not the texture currently
        // selected.
        CollectionsKt.last(paint.new PaletteButton(firstTexture, paint, textureGroup).layers).scale = 0.85f;
        for (TextureManager.Texture texture : this.dressTextures) {
            if (textureIndex < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }

            // Prices grow by 50 per texture. For 17 textures that gives 0 to 800.
            PaintRenderer.ColorSpot spot = paint.new ColorSpot(texture, textureIndex * 50, paint, textureGroup);
            CollectionsKt.last(spot.layers).scale = 0.95f;
            spot.stateListener = new TextureSelector(spot, this, textureGroup, textureIndex);
            ++textureIndex;
        }

        // Runs only after all 17 texture spots are attached to the group.
        textureGroup.loadSelection();
        this.addColorPalette(paint, preview);
        // The score store was made before these groups were complete; it sums the spots bought before.
        this.renderer.app.getGameScore().collectUnlockedBonuses();
    }

    /**
     * Adds the colour palette to the overlay: a button whose tint ColorSelector keeps up to date,
     * and a swatch showing a gray-haired, gray-skinned preview of the current dress that is handed
     * the girl's dressColor array. If the palette sprite's last layer has no texture, neither the
     * button nor the swatch is created.
     */
    public final void addColorPalette(PaintRenderer paint, DressPreviews preview) {
        PaintRenderer.ColorPalette palette = paint.new ColorPalette(paint);
        palette.size = 0.45f;
        // last throws NoSuchElementException if the palette sprite has no layers.
        TextureManager.Texture buttonTexture = CollectionsKt.last(palette.bitmapSprite.layers).texture;
        if (buttonTexture != null) {
            PaintRenderer.PaletteButton button = paint.new PaletteButton(buttonTexture, paint, palette);
            CollectionsKt.last(button.layers).scale = 0.8f;
            button.onSelected = new ColorSelector(button, this, paint, palette);
            DressLayers dress = new DressLayers(this.hairSelection, this.topSelection, this.skirtSelection, this.dressTextureSelection, this.dressColor, this.grayColor, this.grayColor);
            TextureManager.RenderTexture previewTexture = preview.new DressRenderer(dress).texture;
            // The swatch receives the same dressColor array that every DressLayers above reads.
            palette.new PaletteSwatch(previewTexture, this.dressColor, new float[]{0.157f, 0.24f});
            // build runs last, after the listener and the swatch are in place.
            button.build();
        }
    }

    /**
     * Builds one group that writes into selectionTarget. It adds a leading button showing current,
     * then one spot per preview. prices must have at least as many entries as previews, or get
     * throws. Extra prices are ignored.
     */
    public final void addSelector(PaintRenderer paint, int[] selectionTarget, String groupKey, DressPreviews.Layer current, ArrayList<DressPreviews.Layer> previews, ArrayList<Integer> prices) {
        // The group is bound to selectionTarget and stored under groupKey.
        PaintRenderer.ColorGroup group = new PaintRenderer.ColorGroup(selectionTarget, groupKey, paint);
        group.size = 0.2f;
        // Skirts and tops are bought once with points (the texture group is the enabled one, needing
        // enough points each time): price labels, and square cells in a scrolling column.
        group.enabled = false;
        group.fitToHeight = false;
        group.logEnabled = true;
        group.hint = this.renderer.app.getString(asd.kids_games.zigzag_many_levels.R.string.collectMore);
        // The leading button shows current's render texture at scale 0.85; each spot below uses
        // 0.95.
        CollectionsKt.last(paint.new PaletteButton(current.renderTexture, paint, group).layers).scale = 0.85f;
        int index = 0;
        for (DressPreviews.Layer layer : previews) {
            if (index < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }

            PaintRenderer.ColorSpot spot = paint.new ColorSpot(layer.renderTexture, prices.get(index), paint, group);
            CollectionsKt.last(spot.layers).scale = 0.95f;
            // index is the spot's position in previews, which in the constructor matches the fixed
            // id each preview was built with.
            spot.stateListener = new ModelSelector(spot, this, group, index);
            ++index;
        }

        // Runs only after every spot is attached.
        group.loadSelection();
    }

    /**
     * Draws the girl at (x, y, z), turned by yawDeg about the z axis and dressed by the current
     * selections. action is the runner's state (1 waiting, 2 running, 3 boosted, 4 jumping) and
     * progress her place in it from 0 to 1. While running, the meshes step through the stride and
     * a step sound plays as each foot lands; the wings show only while boosted.
     */
    public final void render(int action, float progress, float x, float y, float z, float yawDeg, MatrixCamera viewProjection) {
        // Translate then rotate about z: a vertex is turned about the figure's own origin first
        // and then moved to (x, y, z).
        Matrix.setIdentityM(this.matrix, 0);
        Matrix.translateM(this.matrix, 0, x, y, z);
        Matrix.rotateM(this.matrix, 0, yawDeg, 0f, 0f, 1f);
        this.rotation = yawDeg;
        this.renderCount++;
        // Refreshed every frame because the previews' refresh calls retexture and retint the same
        // Nodes; this puts back the girl's own selection and colours before she is drawn.
        this.dressLayers.refresh();
        // two steps per stride, at its start and halfway
        if (action == 2 && (int) (progress * 2f) != (int) (this.lastProgress * 2f) && !this.stepSounds.isEmpty()) {
            // (int)(progress * 2) changes when progress crosses 0.5 or wraps from near 1 back to
            // 0; going from 0.48 to 0.52 gives 0 then 1 and plays a step. stepIndex modulo 3
            // cycles step0, step1, step2.
            SoundPoolManager.SoundHandle.play(this.stepSounds.get(this.stepIndex % this.stepSounds.size()), 1f, 1, 12);
            this.stepIndex++;
        }
        // Updated on every call whatever the action, so the first running frame can also play a
        // step when its half differs from the last frame of another state, such as 0.7 before and
        // 0.1 now.
        this.lastProgress = progress;
        for (Node node : this.dressLayers.layers) {
            // Each mesh of a model is one animation frame.
            int frames = node.model.meshes.size();
            // a model still loading has no meshes yet
            if (frames == 0 || (node == this.wingsLayer && action != 3)) {
                continue;
            }
            // Running blends two neighbouring frames: with 8 frames and progress 0.6, position is
            // 4.8, so frame0 is 4, frame1 is 5 and the blend is 0.8.
            if (action == 2) {
                float position = progress * frames;
                // % frames wraps progress 1.0: with 8 frames, position 8 gives frame0 0.
                node.frame0 = (int) position % frames;
                // The last frame blends into the first, so with 8 frames frame 7 is paired with
                // frame 0.
                node.frame1 = (node.frame0 + 1) % frames;
                node.progress = position - (int) position;
            } else {
                // Outside running, every part holds its first mesh with no blend.
                node.frame0 = 0;
                node.frame1 = 0;
                node.progress = 0f;
            }
            // Nodes are drawn in draw-list order, each using the matrix filled at the top of this
            // call.
            this.lighting.draw(node, viewProjection);
        }
    }
}
