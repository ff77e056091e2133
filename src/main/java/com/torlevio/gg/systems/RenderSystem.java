/*
 * Draws each frame of the level in a fixed order: the background parallax layer, then an optional
 * blurred pass of sky and hills, the map's "Back" layer, z-sorted world entities with their
 * children and particles, the tinted "Main" group layer, then floating labels, health bars and the
 * on-screen controls. The nested layer, label and health-bar systems are added to the engine so it
 * keeps their entity lists current, but their update methods are empty, so they draw only when
 * this class calls process between its own batch begin and end. The particle system is still
 * updated by the engine and is only drawn from here. One SpriteBatch owned here is shared by all
 * of them, beside the map renderer's own batch, and dispose releases both batches' owners, the
 * shaders and the framebuffers.
 */
package com.torlevio.gg.systems;

import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.systems.IteratingSystem;
import com.badlogic.ashley.systems.SortedIteratingSystem;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.maps.MapGroupLayer;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapLayers;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Disposable;
import com.torlevio.gg.CS;
import com.torlevio.gg.Layers;
import com.torlevio.gg.Meat;
import com.torlevio.gg.Vars;
import com.torlevio.gg.components.ChildComp;
import com.torlevio.gg.components.CulledComp;
import com.torlevio.gg.components.EnemyComp;
import com.torlevio.gg.components.HealthComp;
import com.torlevio.gg.components.LabelComp;
import com.torlevio.gg.components.ParticleComp;
import com.torlevio.gg.components.PlayerComp;
import com.torlevio.gg.components.RenderComp;
import com.torlevio.gg.components.TestComp;
import com.torlevio.gg.components.TransformComp;
import com.torlevio.gg.ecs.MM;
import com.torlevio.gg.pojos.LevelData;
import com.torlevio.gg.tools.Factory;
import com.torlevio.gg.tools.MyTiledMapRenderer;
import com.torlevio.gg.tools.ShaderTool;
import com.torlevio.gg.tools.SpriteParser;
import com.torlevio.gg.tools.shaders.BlurDataShader;
import com.torlevio.gg.tools.shaders.ColorDataShader;
import com.torlevio.gg.tools.shaders.CommonShader;
import com.torlevio.gg.ui.Controls;

import java.util.Comparator;

public class RenderSystem extends SortedIteratingSystem implements Disposable {
	/**
	 * Width and height in pixels of both blur framebuffers; the same value is handed to the blur
	 * shader so its sampling step matches the buffer size.
	 */
	private static final int FBO_SIZE = 512;
	/**
	 * Scratch vectors reused by drawChildren for every child, so no vector is allocated per draw.
	 */
	private final Vector2 relTexPos = new Vector2(), texPos = new Vector2();
	/**
	 * standardColor is the white tint that batches are reset to after any tinted draw.
	 */
	private final Color standardColor = Color.WHITE, debugColor = new Color(1,1,1,0.5f);
	private final Meat meat;
	private final SpriteBatch batch;
	private final MyTiledMapRenderer mapRenderer;
	private final TextureRegion healthTextureRegion;
	private final MapLayer hillsMapLayer,
		backMapLayer;
	private final MapGroupLayer mainMapLayer;
	/**
	 * References copied from layers by updateLayerColors; if Layers swaps in new Color objects,
	 * call updateLayerColors again or the old tints stay in use.
	 */
	private Color hillsLayerColor, mainLayerColor;
	private final OrthographicCamera camera;
	private final ColorDataShader colorShader;
	private final BlurDataShader blurShader;
	private final CommonShader preMShader;
	private final FrameBuffer backFBO_A, backFBO_B;
	private final Layers layers;
	private final Controls controls;
	/**
	 * Holds the pre-blurred background texture; it stays null when the map has no "Background"
	 * entity, which is why dispose checks it.
	 */
	private FrameBuffer backgroundFBO;

	//systems
	private BG_System bgSystem;
	private Sky_System skySystem;
	private Hills_System hillsSystem;
	private ParticleSystem particleSystem;
	private MeltingLabelSystem meltingLabelSystem;
	private HealthBarSystem healthBarSystem;

	public RenderSystem (LevelData levelData, Layers layers, Controls controls, Meat meat, SpriteParser spriteParser) {
		// The parallax marker components and ChildComp are excluded, so those entities are drawn
		// only by their own systems or by their parent and never twice.
		super(Family.all(TransformComp.class, RenderComp.class)
			.exclude(CulledComp.class, ChildComp.class, BG_Comp.class, Sky_Comp.class, Hills_Comp.class).get(), (e1, e2) -> {
			// Sorts by ascending z, so higher z draws later and lands on top; for example z 3
			// against z 1 returns 1 and the z 1 entity is drawn first.
			int zOf1 = MM.TRANSFORM.get(e1).z,
				zOf2 = MM.TRANSFORM.get(e2).z;
			if (zOf1 == zOf2) return 0;
			return zOf1 - zOf2 > 0 ? 1 : -1;
		}, CS.SYSTEM_PRIORITIES.RENDERING);
		this.meat = meat;
		this.layers = layers;
		this.controls = controls;
		batch = new SpriteBatch();
		mapRenderer = new MyTiledMapRenderer(levelData, spriteParser, CS.INV_SCALE);
		mapRenderer.getBatch().setColor(standardColor);
		// Layers are looked up by name; "Main" is cast to a group layer, so the map must define it
		// as a group or this cast throws.
		hillsMapLayer = mapRenderer.getMap().getLayers().get("Hills");
		backMapLayer = mapRenderer.getMap().getLayers().get("Back");
		mainMapLayer = (MapGroupLayer)mapRenderer.getMap().getLayers().get("Main");
		camera = Meat.camera;
		// The batch is created above because constructBGSystem already uses it to bake the blurred
		// background texture.
		constructOtherSystems();
		constructBGSystem();
		constructSkySystem();
		constructHillsSystem();
		healthTextureRegion = new TextureRegion(Meat.gg.assets.imagesMap.get("ui_misc/rect_rippled"));
		//fx
		colorShader = new ColorDataShader("shaders/layer");
		blurShader = new BlurDataShader("shaders/blur", FBO_SIZE);
		preMShader = new CommonShader("shaders/preM");
		backFBO_A = new FrameBuffer(Pixmap.Format.RGBA8888, FBO_SIZE, FBO_SIZE, false);
		backFBO_B = new FrameBuffer(Pixmap.Format.RGBA8888, FBO_SIZE, FBO_SIZE, false);
		// Takes the starting layer tints from layers.
		updateLayerColors();
	}

	@Override
	public void update (float deltaTime) {
		// The background layer is drawn first, with its own camera and batch pass, so everything
		// else covers it.
		bgSystem.process(deltaTime);
		// The optional blur pass leaves the map renderer's view on the hills camera, so the view
		// is reset to the main camera right after.
		if (Vars.Other.backLayer) renderLayersBlurred(layers.parallax.get(Layers.Type.HILLS).getCamera(), deltaTime);
		mapRenderer.setView(camera);
		mapRenderer.renderLayer(backMapLayer);

		batch.setProjectionMatrix(camera.combined);
		batch.begin();
		// Sorts the family by z and calls processEntity for each entity, all drawing into the
		// batch begun above.
		super.update(deltaTime);
		// Particles share the entity batch and are drawn after every entity, so they appear above
		// them.
		particleSystem.drawParticles();
		batch.end();

		// Main tiles are drawn after the entity batch ends, so they cover entities and particles.
		renderMainLayer(mainMapLayer);

		// Labels and health bars get their own batch pass after the main layer, so they stay
		// visible over the tiles.
		batch.begin();
		meltingLabelSystem.process(deltaTime);
		healthBarSystem.process(deltaTime);

		// The health bar pass leaves a red tint on the batch, so it is reset to white before the
		// next frame.
		batch.setColor(standardColor);
		batch.end();
		controls.draw();
	}

	@Override
	protected void processEntity (Entity entity, float deltaTime) {
		TransformComp transformComp = MM.TRANSFORM.get(entity);
		RenderComp renderComp = MM.RENDER.get(entity);
		// TestComp entities take another path that uses globalRot and walks TransformComp
		// children; the return skips the RenderComp children below.
		if (MM.hasComp(TestComp.class, entity)) {
			testDrawEntity(transformComp, renderComp);
			return;
		}
		drawEntity(transformComp, renderComp);
		if (renderComp.hasChildren) {
			drawChildren(transformComp, renderComp);
		}
	}


	//util
	@Override
	public void dispose () {
		mapRenderer.dispose();
		batch.dispose();
		colorShader.dispose();
		blurShader.dispose();
		preMShader.dispose();
		if (backgroundFBO != null) backgroundFBO.dispose();
		backFBO_A.dispose();
		backFBO_B.dispose();
	}

	/**
	 * Re-reads both tints from layers; the constructor calls it once and callers call it again
	 * after changing the layer colors.
	 */
	public void updateLayerColors () {
		hillsLayerColor = layers.hillsColor;
		mainLayerColor = layers.mainColor;
	}

	private void constructOtherSystems () {
		particleSystem = new ParticleSystem();
		meltingLabelSystem = new MeltingLabelSystem();
		healthBarSystem = new HealthBarSystem();
		// Registering lets the engine track entities for each family; only the particle system
		// also has a working update, so the engine advances particles while drawing stays here.
		Meat.engine.addSystem(particleSystem);
		Meat.engine.addSystem(meltingLabelSystem);
		Meat.engine.addSystem(healthBarSystem);
	}

	private void constructBGSystem () {
		bgSystem = new BG_System(Family.all(RenderComp.class, TransformComp.class, BG_Comp.class)
			.exclude(CulledComp.class).get(), makeComparator(), layers.parallax.get(Layers.Type.BG));
		Meat.engine.addSystem(bgSystem);
		// The Background entity's texture is replaced once by a blurred copy baked into
		// backgroundFBO, so the background is never blurred per frame.
		Entity bg = Factory.entitiesMap.get("Background");
		if (bg != null) {
			RenderComp RC = MM.RENDER.get(bg);
			TextureRegion backTR = RC.textureRegion;
			backgroundFBO = ShaderTool.getBlurFBO(batch, bgSystem.layer.getCamera(), backTR);
			TextureRegion blurredTR = new TextureRegion(backgroundFBO.getColorBufferTexture());
			// Framebuffer textures are stored bottom-up, as is usual in OpenGL, so the region is
			// flipped vertically to appear upright.
			blurredTR.flip(false, true);
			RC.textureRegion = blurredTR;
		}
	}
	private void constructSkySystem () {
		skySystem = new Sky_System(Family.all(RenderComp.class, TransformComp.class, Sky_Comp.class)
			.exclude(CulledComp.class).get(), makeComparator(), layers.parallax.get(Layers.Type.SKY));
		Meat.engine.addSystem(skySystem);
	}
	private void constructHillsSystem () {
		hillsSystem = new Hills_System(Family.all(RenderComp.class, TransformComp.class, Hills_Comp.class)
			.exclude(CulledComp.class).get(), makeComparator(), layers.parallax.get(Layers.Type.HILLS));
		Meat.engine.addSystem(hillsSystem);
	}

	/**
	 * Same ascending-z order as the main family's comparator, built fresh for each layer system.
	 */
	private Comparator<Entity> makeComparator () {
		return (e1, e2) -> {
			int zOf1 = MM.TRANSFORM.get(e1).z,
				zOf2 = MM.TRANSFORM.get(e2).z;
			if (zOf1 == zOf2) return 0;
			return zOf1 - zOf2 > 0 ? 1 : -1;
		};
	}

	/**
	 * Two-pass blur of the sky and hills: both are drawn into framebuffer A, blurred along x into
	 * framebuffer B, then blurred along y straight onto the screen. The steps depend on one
	 * another, so their order must stay as it is.
	 */
	private void renderLayersBlurred (OrthographicCamera backCamera, float deltaTime) {
		Batch mapRenderBatch =  mapRenderer.getBatch();
		float width = backCamera.viewportWidth * backCamera.zoom, height = backCamera.viewportHeight * backCamera.zoom;
		// ONE, ONE_MINUS_SRC_ALPHA is the standard blend for premultiplied-alpha colors, used
		// while filling framebuffer A.
		mapRenderBatch.setBlendFunction(GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA);

		/*
		Draw the tilemap for Hills layer into framebuffer A
		 */
		backFBO_A.begin();
		// Clearing with zero alpha leaves areas without sky or hills transparent once the result
		// is blended over the background.
		Gdx.gl20.glClearColor(.5f, .5f, .5f, 0f);
		Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);
		mapRenderBatch.setShader(preMShader.getShaderProgram());
		// The sky sprites use the shared batch, not the map batch, and go into framebuffer A first
		// so the hills tiles and sprites cover them.
		skySystem.process(deltaTime);
		mapRenderer.setView(backCamera);
		mapRenderBatch.setColor(hillsLayerColor);
		mapRenderer.renderLayer(hillsMapLayer);
		// The tint is reset before the hills sprites so later map batch draws are not left with
		// the hills color.
		mapRenderBatch.setColor(standardColor);
		hillsSystem.process(deltaTime);
		backFBO_A.end();

		/*
		Blur framebuffer A horizontally into framebuffer B
		 */
		mapRenderBatch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		backFBO_B.begin();
		Gdx.gl20.glClearColor(.5f, .5f, .5f, 0f);
		Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);
		mapRenderBatch.setShader(blurShader.getShaderProgram());
		// Direction (1, 0) makes this pass blur along x only.
		blurShader.passData(1f, 0f);
		mapRenderBatch.begin();

		mapRenderBatch.setProjectionMatrix(backCamera.combined);
		// The quad covers exactly the hills camera's visible area. For example, a camera at (10,
		// 5) with an 8 by 6 viewport at zoom 1 gives a quad from (6, 2) that is 8 wide and 6 high.
		mapRenderBatch.draw(backFBO_A.getColorBufferTexture(), backCamera.position.x - width * .5f, backCamera.position.y - height * .5f, width, height);
		// The batch stays begun across both passes, so it is flushed here to get the x-blurred
		// quad into B before B ends.
		mapRenderBatch.flush();
		backFBO_B.end();

		/*
		Blur framebuffer B vertically
		 */
		meat.viewport.apply();
		// Direction (0, 1) blurs along y as B is drawn to the screen, giving the full two-axis
		// blur.
		blurShader.passData(0f, 1f);
		//x and y are at the bottom left corner of texture in FBO
		mapRenderBatch.draw(backFBO_B.getColorBufferTexture(), backCamera.position.x - width * .5f, backCamera.position.y - height * .5f, width, height);
		mapRenderBatch.end();
		// Puts the default shader back on the map batch so the Back layer and later draws are not
		// blurred.
		mapRenderBatch.setShader(null);
	}

	private void renderMainLayer (MapGroupLayer layer) {
		mapRenderer.getBatch().begin();
		subRenderMainLayer(layer);
		mapRenderer.getBatch().end();
	}

	private void subRenderMainLayer (MapGroupLayer layer) {
		// A hidden group skips all of its child layers, visible or not.
		if (!layer.isVisible()) return;
		MapLayers childLayers = layer.getLayers();
		for (int i = 0, s = childLayers.size(); i < s; i++) {
			MapLayer childLayer = childLayers.get(i);
			if (!childLayer.isVisible()) continue;
			// Tile layers get the color shader, the main tint and the mainColorChange value;
			// object layers are drawn plainly. Shader and tint are reset after each tile layer.
			if (childLayer instanceof TiledMapTileLayer) {
				mapRenderer.getBatch().setShader(colorShader.getShaderProgram());
				mapRenderer.getBatch().setColor(mainLayerColor);
				colorShader.passData(layers.mainColorChange);
				mapRenderer.renderTileLayer((TiledMapTileLayer)childLayer);
				mapRenderer.getBatch().setColor(standardColor);
				mapRenderer.getBatch().setShader(null);
			} else {
				mapRenderer.renderObjects(childLayer);
			}
		}
	}

	/**
	 * The texture's origin point is placed at transform.pos, and an x scale of -1 mirrors the
	 * texture around that origin when the entity faces left. Rotation is applied only if canRotate
	 * is set.
	 */
	private void drawEntity (TransformComp transform, RenderComp render) {
		if (!render.isVisible) return;
		float rotation = render.canRotate ? transform.getRotation() : 0;
		//drawing textureRegions
		if (render.textureRegion != null) {
			batch.setColor(render.getTint());
			batch.draw(render.textureRegion,
				transform.pos.x - render.originX, transform.pos.y - render.originY,
				render.originX, render.originY,
				render.texWidth, render.texHeight,
				render.faceRight ? 1 : -1, 1,
				rotation);
		}
	}

	/**
	 * Unlike drawEntity, this uses globalRot and draws the whole TransformComp child tree through
	 * testDrawChild.
	 */
	private void testDrawEntity(TransformComp transform, RenderComp render) {
		if (!render.isVisible || render.textureRegion == null) return;
		float rotation = render.canRotate ? transform.globalRot : 0;
		//drawing textureRegions
		batch.setColor(render.getTint());
		batch.draw(render.textureRegion,
				transform.pos.x - render.originX, transform.pos.y - render.originY,
				render.originX, render.originY,
				render.texWidth, render.texHeight,
				render.faceRight ? 1 : -1, 1,
				rotation);
		if (transform.hasChildren()) {
			for (int i = 0; i < transform.sizeOfChildren(); ++i) {
				Entity c= transform.getChild(i);
				testDrawChild(c);
			}
		}

	}

	/**
	 * Recursive: a child with no RenderComp is not drawn, but its own children still are. Children
	 * are never mirrored; they use scale 1 and their own globalRot.
	 */
	private void testDrawChild(Entity child) {
		TransformComp transform = MM.TRANSFORM.get(child);
		if (MM.RENDER.has(child)) {
			RenderComp render = MM.RENDER.get(child);
			if (render.isVisible && render.textureRegion != null){
				//drawing textureRegions
				batch.setColor(render.getTint());
				batch.draw(render.textureRegion,
						transform.pos.x - render.originX, transform.pos.y - render.originY,
						render.originX, render.originY,
						render.texWidth, render.texHeight,
						1, 1,
						transform.globalRot);
			}
			if (render.sprites.size > 0) {
				//drawing sprites
				drawSprites(transform, render);
			}
		}
		if (transform.hasChildren()) {
			for (int i = 0; i < transform.sizeOfChildren(); ++i) {
				Entity c= transform.getChild(i);
				testDrawChild(c);
			}
		}
	}
	/**
	 * Each sprite keeps its own origin, placed at the entity position and turned by globalRot.
	 */
	private void drawSprites(TransformComp transform, RenderComp render) {
		for (int i=0; i<render.sprites.size; ++i) {
			Sprite sprite = render.sprites.get(i);
			sprite.setRotation(transform.globalRot);
			sprite.setPosition(transform.pos.x - sprite.getOriginX(), transform.pos.y - sprite.getOriginY());
			sprite.draw(batch);
		}
	}

	/**
	 * Each child's local offset is rotated by the parent's rotation and added to the parent's
	 * position. Children are drawn with whatever tint the batch holds, normally the parent's.
	 */
	private void drawChildren (TransformComp transform, RenderComp parentRC) {
		for (RenderComp.Child c : parentRC.children.values()) {
			if (c.textureRegion == null || !c.isVisible) continue;
			// Children that face with the parent mirror their x offset, rotation and x scale when
			// the parent faces left. For example, a parent at (2, 1) facing left with rotation 0
			// and a child at local (0.5, 0.2), rotation 10, draws at (1.5, 1.2) with rotation -10
			// and x scale -1.
			if (c.facingParent) {
				float rotation = parentRC.canRotate ? transform.getRotation() : 0;
				float cX = parentRC.faceRight ? c.localPos.x : -c.localPos.x,
					cRot = parentRC.faceRight ? c.localRotation : -c.localRotation;
				relTexPos.set(cX, c.localPos.y).rotateDeg(rotation);
				texPos.set(transform.pos).add(relTexPos);
				batch.draw(c.textureRegion,
					texPos.x - c.originX, texPos.y - c.originY,
					c.originX, c.originY,
					c.texWidth, c.texHeight,
					parentRC.faceRight ? 1 : -1, 1,
					rotation + cRot);
				continue;
			}
			float rotation = parentRC.canRotate ? transform.getRotation() : 0;
			relTexPos.set(c.localPos.x, c.localPos.y).rotateDeg(rotation);
			texPos.set(transform.pos).add(relTexPos);
			batch.draw(c.textureRegion,
				texPos.x - c.originX, texPos.y - c.originY,
				c.originX, c.originY,
				c.texWidth, c.texHeight,
				1, 1,
				rotation + c.localRotation);
		}
	}

	/**
	 * Parallax sprites treat pos as the bottom-left corner and rotate around it, since their
	 * origin is (0, 0).
	 */
	private void drawParallaxSprite (RenderComp render, TransformComp transform) {
		if (!render.isVisible) return;
		if (render.textureRegion != null) {
			batch.setColor(render.getTint());
			batch.draw(render.textureRegion,
				transform.pos.x, transform.pos.y,
				0f, 0f,
				render.texWidth, render.texHeight,
				1, 1, transform.getRotation());
		}
	}

	/**
	 * Marker components are created through the engine; adding one routes an entity to the
	 * matching layer system instead of the main family.
	 */
	public static BG_Comp bg_C() {
		return Meat.engine.createComponent(BG_Comp.class);
	}

	public static Sky_Comp sky_C() {
		return Meat.engine.createComponent(Sky_Comp.class);
	}

	public static Hills_Comp hills_C() {
		return Meat.engine.createComponent(Hills_Comp.class);
	}

	private class BG_System extends LayerSystem {
		public BG_System(Family family, Comparator<Entity> comparator, Layers.Layer layer) {
			super(family, comparator, layer);
		}
	}

	private class Sky_System extends LayerSystem {
		public Sky_System (Family family, Comparator<Entity> comparator, Layers.Layer layer) {
			super(family, comparator, layer);
		}

		@Override
		protected void processEntity (Entity entity, float deltaTime) {
			RenderComp renderComp = MM.RENDER.get(entity);
			TransformComp transformComp = MM.TRANSFORM.get(entity);
			// A sky sprite is drawn only when its bounding box lies in or overlaps the layer's
			// view bounds; a null box means it is never drawn.
			if (renderComp.bb != null && (layer.viewBounds.contains(renderComp.bb)
				|| layer.viewBounds.overlaps(renderComp.bb))) drawParallaxSprite(renderComp, transformComp);
		}
	}

	private class Hills_System extends LayerSystem {
		public Hills_System (Family family, Comparator<Entity> comparator, Layers.Layer layer) {
			super(family, comparator, layer);
		}

		@Override
		protected void processEntity (Entity entity, float deltaTime) {
			RenderComp renderComp = MM.RENDER.get(entity);
			TransformComp transformComp = MM.TRANSFORM.get(entity);
			// Same view-bounds test as the sky layer; the background system has no such test and
			// draws every member.
			if (renderComp.bb != null && (layer.viewBounds.contains(renderComp.bb)
				|| layer.viewBounds.overlaps(renderComp.bb))) drawParallaxSprite(renderComp, transformComp);
		}
	}

	/**
	 * The empty update keeps the engine from drawing these layers in its own loop. process binds
	 * the layer's camera and brackets a sorted pass in the shared batch, so it must not be called
	 * while that batch is already begun.
	 */
	private abstract class LayerSystem extends SortedIteratingSystem {
		Layers.Layer layer;

		private LayerSystem (Family family, Comparator<Entity> comparator, Layers.Layer layer) {
			super(family, comparator);
			this.layer = layer;
		}

		@Override
		public void update (float deltaTime) {
		}

		void process (float deltaTime) {
			batch.setProjectionMatrix(layer.getCamera().combined);
			batch.begin();
			super.update(deltaTime);
			batch.end();
		}

		@Override
		protected void processEntity (Entity entity, float deltaTime) {
			RenderComp renderComp = MM.RENDER.get(entity);
			TransformComp transformComp = MM.TRANSFORM.get(entity);
			drawParallaxSprite(renderComp, transformComp);
		}
	}

	/**
	 * The engine calls update, which moves attached effects and removes finished ones;
	 * RenderSystem calls drawParticles while its batch is begun.
	 */
	public class ParticleSystem extends IteratingSystem {
		public ParticleSystem () {
			super(Family.all(ParticleComp.class).get());
		}

		private void drawParticles () {
			for (int i = 0; i < getEntities().size(); ++i) {
				MM.PARTICLE.get(getEntities().get(i)).effect.draw(batch);
			}
		}

		@Override
		protected void processEntity (Entity entity, float deltaTime) {
			ParticleComp particleComp = MM.PARTICLE.get(entity);
			if (particleComp.attached) {
				// follow the parent body
				Vector2 worldPoint = MM.PHYSICS.get(particleComp.parent).body.getWorldPoint(particleComp.localPos);
				particleComp.effect.setPosition(worldPoint.x, worldPoint.y);
			}
			particleComp.effect.update(deltaTime);
			if (particleComp.effect.isComplete()) {
				// The finished effect is freed and then its entity is removed, so it is not drawn
				// again.
				particleComp.effect.free();
				Meat.engine.removeEntity(entity);
			}
		}
	}

	private class MeltingLabelSystem extends IteratingSystem {
		public MeltingLabelSystem () {
			super(Family.all(LabelComp.class).get());
		}

		private void process (float deltaTime) {
			super.update(deltaTime);
		}

		@Override
		protected void processEntity (Entity entity, float deltaTime) {
			LabelComp labelComp = MM.LABEL.get(entity);
			TransformComp transformComp = MM.TRANSFORM.get(entity);

			if (labelComp.image != null) {
				// The leading image keeps its own colors and takes only the label's alpha; the
				// symbols below are tinted with the full label color.
				batch.setColor(1, 1, 1, labelComp.color.a);
				LabelComp.Symbol s = labelComp.image;
				// Each symbol is shifted along x by its own dx; vertically only its origin is
				// subtracted.
				float dx = transformComp.pos.x - s.originX + s.dx,
					dy = transformComp.pos.y - s.originY;
				batch.draw(s.texRegion,
					dx, dy,
					s.originX, s.originY,
					s.texWidth, s.texHeight,
					1, 1, 0);
			}
			batch.setColor(labelComp.color);
			for (int i=0; i<labelComp.symbols.size; ++i) {
				LabelComp.Symbol s = labelComp.symbols.get(i);
				if (s.texRegion == null) continue;
				float dx = transformComp.pos.x - s.originX + s.dx,
					dy = transformComp.pos.y - s.originY;
				batch.draw(s.texRegion,
					dx, dy,
					s.originX, s.originY,
					s.texWidth, s.texHeight,
					1, 1, 0);
			}
		}

		@Override
		public void update (float deltaTime) {
		}
	}

	private class HealthBarSystem extends IteratingSystem {
		private static final float HEALTH_BAR_HEIGHT = 0.0192f;
		public HealthBarSystem () {
			// Entities without HealthComp or RenderComp handling: those without health are skipped
			// below, but a drawn bar requires RenderComp and TransformComp.
			super(Family.one(PlayerComp.class, EnemyComp.class).exclude(CulledComp.class).get());
		}

		private void process (float deltaTime) {
			super.update(deltaTime);
		}

		@Override
		protected void processEntity (Entity entity, float deltaTime) {
			if (!MM.HEALTH.has(entity)) return;
			HealthComp h = MM.HEALTH.get(entity);
			if (!h.barVisible) return;
			// No bar at full health. At 30 of 120, for example, status is 0.25 and the red bar
			// covers a quarter of the grey one.
			if (h.value >= h.maxValue) return;
			float status = h.value / h.maxValue;
			RenderComp r = MM.RENDER.get(entity);
			TransformComp t = MM.TRANSFORM.get(entity);
			// The bar is centered on the entity, scaled by barScale, and sits barOffset above the
			// texture's top edge.
			float x = t.pos.x - r.texWidth * .5f * h.barScale,
				y = t.pos.y + r.texHeight * .5f + h.barOffset,
				w = r.texWidth * h.barScale,
				barHeight = HEALTH_BAR_HEIGHT;
			batch.setColor(.5f, .5f, .5f, .4f);
			batch.draw(healthTextureRegion, x, y, w, barHeight);
			batch.setColor(.8f, .3f, .3f, .7f);
			batch.draw(healthTextureRegion, x, y, w * status, barHeight);
		}

		@Override
		public void update (float deltaTime) {
		}
	}

	public static class BG_Comp implements Component {}
	public static class Sky_Comp implements Component {}
	public static class Hills_Comp implements Component {}
}
