/*
 * Keeps the play activity given at construction and passes it to the static
 * CardsPlayActivity.requestAd on every close; other ad events keep AdListener's default handling.
 */
package app.cards.play.core;

import com.google.android.gms.ads.AdListener;

import ua.org.quatetor.easyflashcardsadmob.CardsPlayActivity;

/**
 * Listener of the play screen's interstitial ad: once a shown ad is closed, the next one is
 * requested.
 */
public class AdMobListener extends AdListener {
    public final CardsPlayActivity activity;

    public AdMobListener(CardsPlayActivity activity){
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        CardsPlayActivity.requestAd(activity);
    }
}
