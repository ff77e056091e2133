package com.torlevio.gg;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.headless.HeadlessPreferences;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.torlevio.gg.screens.CampaignScreen;
import com.torlevio.gg.screens.GameScreen;
import com.torlevio.gg.screens.MenuScreen;
import com.torlevio.gg.screens.ParentScreen;

/** Campaign set-ups shared by the campaign tests: a saved account, the screens, what reached the disk. */
final class Campaigns {
    private Campaigns() {}

    /** Writes a new campaign (15 gold, level 1) changed by the tweak to the campaign prefs, as a saved game. */
    static void saveAccount(Runnable tweak) {
        Account.setDataSource(Account.DataSource.CAMPAIGN);
        Account.createNewCampaignAccount();
        tweak.run();
        Account.writeMainDataToPrefs();
        Account.writeStoreDataToPrefs();
    }

    /** Menu → Campaign, the way a player opens the saved campaign. */
    static CampaignScreen open(GG gg) {
        Harness.click(Harness.button(gg, "Campaign"));
        return Harness.waitScreen(gg, CampaignScreen.class);
    }

    private static GG shared;

    /**
     * One game for all the campaign tests (the splash takes seconds): brought back to the menu, or
     * started anew if it is stuck.
     */
    static GG menu() {
        if (shared != Harness.latest) shared = null;
        if (shared != null && !(shared.getScreen() instanceof MenuScreen)) {
            try {
                shared.master.changeScreen(new MenuScreen(shared));
                Harness.waitScreen(shared, MenuScreen.class);
            } catch (AssertionError | RuntimeException e) {
                shared = null;
            }
        }
        if (shared == null) shared = Harness.startToMenu();
        return shared;
    }

    /** The menu with the account saved, then the campaign screen. */
    static CampaignScreen start(Runnable tweak) {
        GG gg = menu();
        saveAccount(tweak);
        return open(gg);
    }

    /** Level button → dialog → Yes → the level running. */
    static GameScreen play(GG gg, int level) {
        Harness.click(Harness.button(gg, "" + level));
        Harness.frames(gg, 5);
        Harness.click(Harness.button(gg, "Yes"));
        return Harness.waitScreen(gg, GameScreen.class);
    }

    /** The campaign prefs as stored on disk (not the cached, possibly unflushed copy). */
    static Preferences disk() {
        return new HeadlessPreferences(Account.DataSource.CAMPAIGN.value, Harness.PREFS_DIR);
    }

    static Account.Weapon weapon(int id, int mags, int rs) {
        Account.Weapon w = new Account.Weapon();
        w.weaponID = id;
        w.mags = mags;
        w.rs = rs;
        return w;
    }

    static Account.Item item(com.torlevio.gg.ecs.data.ItemType type, int qty) {
        Account.Item i = new Account.Item();
        i.itemID = type.id;
        i.qty = qty;
        return i;
    }

    /** Whether a visible text button with this text stands on the current screen. */
    static boolean hasButton(GG gg, String text) {
        ParentScreen s = (ParentScreen) gg.getScreen();
        for (Stage stage : new Stage[]{s.getSuperStage(), s.ovStage})
            if (Harness.find(stage.getRoot(), TextButton.class, t -> t.getText().toString().trim().equals(text)) != null)
                return true;
        return false;
    }

    /** The first visible actor of the class on the current screen's stages. */
    static <T extends Actor> T find(GG gg, Class<T> type) {
        ParentScreen s = (ParentScreen) gg.getScreen();
        T t = Harness.find(s.getSuperStage().getRoot(), type, a -> true);
        return t != null ? t : Harness.find(s.ovStage.getRoot(), type, a -> true);
    }
}
