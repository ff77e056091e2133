/*
 * Builds a HUD with a health row and a fuel row, each holding a bar and a UINumber that shows
 * "current/max". Each bar stacks a full-width grey image and a coloured image pulled left by
 * negative padding, so both start at the same x. update sets the coloured cell's width to the
 * filled fraction and rewrites both labels.
 */
package com.torlevio.gg.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.torlevio.gg.Assets;
import com.torlevio.gg.CS;

public class Vitals extends Table {
	
	private static final float BAR_HEIGHT = CS.UI.BAR_H;
	private static final float BAR_WIDTH = CS.UI.BAR_W;
	
	private static final Color EMPTY_COLOR = new Color(.8f, .8f, .8f, .8f);
	private static final Color HEALTH_COLOR = new Color(1f, .2f, .1f, .8f);
	private static final Color FUEL_COLOR = new Color(0f, .3f, 1f, .8f);
	
	Image healthImage, fuelImage;
	Image emptyHealthImage, emptyFuelImage;
	public UINumber healthNumber, fuelNumber;
	
	Table healthBar, fuelBar;

	public Vitals(Assets assets) {
		super();
		
		TextureRegion back = assets.imagesMap.get("ui_misc/square32");
		
		healthImage = new Image(back);
		healthImage.setColor(HEALTH_COLOR);
		
		fuelImage = new Image(back);
		fuelImage.setColor(FUEL_COLOR);
		
		emptyHealthImage = new Image(back);
		emptyHealthImage.setColor(EMPTY_COLOR);
		
		emptyFuelImage = new Image(back);
		emptyFuelImage.setColor(EMPTY_COLOR);
		
		healthNumber = new UINumber("", assets);
		fuelNumber = new UINumber("", assets);
		
		healthBar = new Table();
		healthBar.add(emptyHealthImage).size(BAR_WIDTH, BAR_HEIGHT);
		// The fill cell is left-aligned and starts at the empty image's left edge, because its
		// negative pad equals the bar width.
		healthBar.add(healthImage).height(BAR_HEIGHT).padLeft(-BAR_WIDTH).left();
		
		fuelBar = new Table();
		fuelBar.add(emptyFuelImage).size(BAR_WIDTH, BAR_HEIGHT);
		fuelBar.add(fuelImage).height(BAR_HEIGHT).padLeft(-BAR_WIDTH).left();
		
		add(healthBar);
		add(healthNumber);
		row();
		add(fuelBar);
		add(fuelNumber);		
		
		setFillParent(true);
	}
	
	public void update(float currentHealth, float maxHealth, float currentFuel, float maxFuel) {
		// Width is the fraction times BAR_WIDTH, so 30 of 120 health fills a quarter of the bar.
		// The new cell widths are applied once the invalidate calls below mark the bars for
		// layout.
		healthBar.getCell(healthImage).width((currentHealth / maxHealth) * BAR_WIDTH);
		fuelBar.getCell(fuelImage).width((currentFuel / maxFuel) * BAR_WIDTH);
		healthBar.invalidate();
		fuelBar.invalidate();
		updateLabels(currentHealth, maxHealth, currentFuel, maxFuel);
	}
	
	private void updateLabels(float currentHealth, float maxHealth, float currentFuel, float maxFuel) {
		// Values are cast to int, which truncates, so 29.9 health shows as 29.
		healthNumber.updateTextAndSize((int)currentHealth + "/" + (int)maxHealth);
		fuelNumber.updateTextAndSize((int)currentFuel + "/" + (int)maxFuel);
	}

}
