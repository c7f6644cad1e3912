/*
 * Draws the GameData singleton with simple shapes and drives its clock. GameLoop posts itself to
 * the main thread every 40 ms and calls gameData.update before invalidate, so each draw shows the
 * latest update. The loop runs only while the view is attached. onSizeChanged and onLayout feed
 * cellSize and yOffset back into GameData for converting touches to cells.
 */
package com.brivira.android.farmTD2.game;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

// 游戏画面: 地图与路径, 炮塔, 敌人, 射击和道具效果, 都画成简单的图形
public class TNTView extends View
{
	static final int FRAME_MS = 40;
	/**
	 * Background colour for each map index, one per path.
	 */
	static final int[] mapColors = {0xFF6AA84F, 0xFFC9B458, 0xFFE8F0F4, 0xFF5E9E8A, 0xFF7E9A4A, 0xFF3D4A5C, 0xFFB5653A};
	/**
	 * Indexed by turret kind, and also used to colour shot lines.
	 */
	static final int[] turretColors = {0xFFE0C020, 0xFF808080, 0xFF3070E0, 0xFFE03030};
	static final int[] enemyColors = {0xFF405020, 0xFF707048, 0xFF202020, 0xFF806030, 0xFF408040, 0xFF304060};

	public GameData gameData = GameData.instance;
	public GameLoop gameLoop = new GameLoop();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean attached;

	public TNTView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// 游戏循环: 在主线程上每帧推进一次, 暂停时不动
	public class GameLoop implements Runnable {
		private final Handler handler = new Handler(Looper.getMainLooper());
		private boolean running;

		public void pause() {
			running = false;
			handler.removeCallbacks(this);
		}

		public void resume() {
			// Does nothing while detached or already running, so repeated calls never queue
			// duplicate frames.
			if (running || !attached)
				return;
			running = true;
			handler.postDelayed(this, FRAME_MS);
		}

		public void run() {
			if (!running)
				return;
			gameData.update();
			invalidate();
			handler.postDelayed(this, FRAME_MS);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		attached = true;
		// Setting this view as the callback lets the animation frames redraw it, which works only
		// because verifyDrawable accepts slowEffect.
		GameEffects.instance.slowEffect.setCallback(this);
		gameLoop.resume();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		attached = false;
		gameLoop.pause();
	}

	@Override
	protected boolean verifyDrawable(Drawable who) {
		return who == GameEffects.instance.slowEffect || super.verifyDrawable(who);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Cells are square and sized to fit both ways: an 800 × 480 view gives min(53.3, 48) = 48
		// px.
		gameData.cellSize = Math.min(w / (float) GameData.COLS, h / (float) GameData.ROWS);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		int[] location = new int[2];
		getLocationOnScreen(location);
		// The screen y of the view's top edge, which GameData.findTurretAt uses to convert screen
		// touches.
		gameData.yOffset = location[1];
	}

	@Override
	protected void onDraw(Canvas canvas) {
		GameData g = gameData;
		float c = g.cellSize;
		// Layers are drawn in order, so later ones cover earlier ones: background, path, turrets,
		// enemies, shots, then the slow overlay and lightning on top.
		canvas.drawColor(mapColors[g.currentMap]);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0xFFC8A064);
		for (int x = 0; x < GameData.COLS; ++x)
			for (int y = 0; y < GameData.ROWS; ++y)
				if (g.pathCells[x][y])
					canvas.drawRect(x * c, y * c, (x + 1) * c, (y + 1) * c, paint);

		for (Turret t : g.turrets)
			drawTurret(canvas, t, 0xFF);
		if (g.placing != null) {
			// The turret being placed is drawn at half alpha, with its range circle.
			drawTurret(canvas, g.placing, 0x80);
			drawRange(canvas, g.placing);
		}
		if (g.highlightX >= 0) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(2);
			paint.setColor(0xFFFFFFFF);
			canvas.drawRect(g.highlightX * c, g.highlightY * c, (g.highlightX + 1) * c, (g.highlightY + 1) * c, paint);
			// Shows the range of any turret in the highlighted cell.
			for (Turret t : g.turrets)
				if ((int) t.x == g.highlightX && (int) t.y == g.highlightY)
					drawRange(canvas, t);
		}

		paint.setStyle(Paint.Style.FILL);
		for (GameData.Enemy e : g.enemies) {
			paint.setColor(enemyColors[e.kind]);
			// Tanks are drawn larger. Kind 5 is drawn as a circle with a rotor line.
			float r = c * (e.kind == 0 ? 0.4F : 0.3F);
			if (e.kind == 5) {
				// Enemy x and y are already cell centres, so they are only scaled by c, while
				// turret positions need + 0.5.
				canvas.drawCircle(e.x * c, e.y * c, r, paint);
				canvas.drawLine(e.x * c - r * 1.5F, e.y * c, e.x * c + r * 1.5F, e.y * c, paint);
			} else
				canvas.drawRect(e.x * c - r, e.y * c - r, e.x * c + r, e.y * c + r, paint);
			paint.setColor(0xFFFF0000);
			canvas.drawRect(e.x * c - r, e.y * c - r - 4, e.x * c + r, e.y * c - r - 2, paint);
			paint.setColor(0xFF00FF00);
			// The green bar's width is 2r × hp / maxHp, drawn over the full red bar.
			canvas.drawRect(e.x * c - r, e.y * c - r - 4, e.x * c - r + 2 * r * e.hp / e.maxHp, e.y * c - r - 2, paint);
		}

		paint.setStrokeWidth(2);
		for (float[] s : g.shots) {
			paint.setColor(turretColors[(int) s[4]]);
			canvas.drawLine(s[0] * c, s[1] * c, s[2] * c, s[3] * c, paint);
		}

		GameEffects effects = GameEffects.instance;
		if (effects.slowVisible) {
			effects.slowEffect.setBounds(0, 0, (int) (GameData.COLS * c), (int) (GameData.ROWS * c));
			effects.slowEffect.draw(canvas);
		}
		paint.setColor(0xFFFFFF80);
		paint.setStrokeWidth(3);
		for (float[] p : effects.strikes) {
			float x = p[0] * c;
			// Each bolt runs from the top edge down to the enemy in four segments that zigzag
			// between x and x + c/3.
			float step = p[1] * c / 4;
			for (int i = 0; i < 4; ++i)
				canvas.drawLine(x + (i % 2 == 0 ? 0 : c / 3), i * step, x + (i % 2 == 0 ? c / 3 : 0), (i + 1) * step, paint);
		}
	}

	private void drawTurret(Canvas canvas, Turret t, int alpha) {
		float c = gameData.cellSize;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0xFF5A4630);
		// setColor also resets alpha, so alpha is set again after each colour change.
		paint.setAlpha(alpha);
		canvas.drawRect(t.x * c + 2, t.y * c + 2, (t.x + 1) * c - 2, (t.y + 1) * c - 2, paint);
		paint.setColor(turretColors[t.kind]);
		paint.setAlpha(alpha);
		canvas.drawCircle((t.x + 0.5F) * c, (t.y + 0.5F) * c, c * 0.3F, paint);
		paint.setColor(0xFFFFFFFF);
		paint.setAlpha(alpha);
		// One dot per tier, spaced a quarter cell apart.
		for (int i = 0; i < t.tier; ++i)
			canvas.drawCircle(t.x * c + (i + 1) * c / 4, (t.y + 0.85F) * c, 2, paint);
	}

	private void drawRange(Canvas canvas, Turret t) {
		float c = gameData.cellSize;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1);
		paint.setColor(0xA0FFFFFF);
		// The radius in cells comes from Turret.range with the B upgrades and is scaled to pixels.
		canvas.drawCircle((t.x + 0.5F) * c, (t.y + 0.5F) * c, t.range(gameData.turretUpgradeB) * c, paint);
	}
}
