/*
 * Central game contract that hands out the audio, input, file and model services, tracks the
 * current and starting scene, and reports display size, ad banner height, display profile and
 * sound settings.
 */
package kz.altenia.game;

public interface Game 
{
	public enum DisplayProfile{LOW, MEDIUM, HIGH};
    
    public Audio getAudio ();

    public Input getInput ();

    public FileIO getFileIO ();

    public Scene getScene ();

    public Scene getStartScene ();
    
    public Model getModel();

    public void setScene (Scene scene);
    
    public void quit();

    public int getDisplayWidth ();

    public int getDisplayHeight ();

    public int getAdViewHeight ();
    
    public DisplayProfile getDisplayProfile();
    
    public boolean isSoundEnabled();
    
    public void setSoundEnabled(boolean soundEnabled);
    
    public void showInterstitialAd();

}
