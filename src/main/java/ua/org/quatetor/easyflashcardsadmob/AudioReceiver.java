package ua.org.quatetor.easyflashcardsadmob;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * Copies the audio settings from "my_settings" into extras for AudioFromText. Each extra key must
 * match the one read in its onStartCommand.
 */
public class AudioReceiver extends BroadcastReceiver {
    //доступ к параметрам приложения, сохраненным в файлах настроек
    public SharedPreferences prefs;
    //ИД текущей аудио-колоды:
    public String deckId;
    //Если нужно проиграть обратные карточки(т.е. перемена местами заголовков и содержимого)
    public boolean inverseCards;
    //количество проигрываний
    public Integer cardsNumber;
    //2 переменных, необходимых для изменения локали:
    public String titleLocaleName, contentLocaleName;
    //управление уведомлениями:
    public boolean notificationsEnabled;
    public boolean actionButtonsEnabled;
    //нужно ли зачитывать заголовок дважды:
    public boolean repeatTitle;
    //имя локали интерфейса из настроек
    public String localeName;
    //размерность области видимости для заголовка и тела карточки
    public int frontCardLength, backCardLength;

    @Override
    public void onReceive(Context context, Intent intent) {
        //получаем файл настроек приложения
        prefs = context.getSharedPreferences(
                "my_settings", Context.MODE_PRIVATE);

        // Defaults apply when a key is missing: deck "00000", 100 cards per run, and 40 and 50
        // characters for the two sides.
        deckId = prefs.getString("cardsecondidaudiio", "00000");

        inverseCards = prefs.getBoolean("inversecardsplayaudio", false);

        //количество проигрываний:
        cardsNumber = prefs.getInt("cardsNumberAudio", 100);

        titleLocaleName = prefs.getString("decklocaletitleaudio", "en_GB");
        contentLocaleName = prefs.getString("decklocalecontentaudio", "uk_UA");

        //сохраненные настройки уведомлений:
        notificationsEnabled = prefs.getBoolean("notificationsaudio", true);
        actionButtonsEnabled = prefs.getBoolean("notificationsaudioactionbuttons", true);

        //нужно ли зачитывать заголовок дважды:
        repeatTitle = prefs.getBoolean("repeattitletwiceaudio", true);

        //имя локали интерфейса из настроек
        localeName = prefs.getString("currentlocalename", "en_GB");

        //размерность области видимости для заголовка и тела карточки
        frontCardLength = prefs.getInt("audioFrontCardLength", 40);
        backCardLength = prefs.getInt("audioBackCardLength", 50);

        //запускаем наш сервис:
        Intent audioIntent = new Intent(context, AudioFromText.class);

        audioIntent.putExtra("CARDSECONDIDAUDIO", deckId);
        audioIntent.putExtra("ISPLAYINVERSECARDSDAUDIO", inverseCards);
        //передаем ему локали
        audioIntent.putExtra("LOCALETITLEAUDIO", titleLocaleName);
        audioIntent.putExtra("LOCALECONTENTAUDIO", contentLocaleName);
        //передаем количество проигрываний
        audioIntent.putExtra("NUMAUDIO", cardsNumber);
        //передаем в класс AudioFromText настройки уведомлений, сохраненные в файле настроек
        audioIntent.putExtra("ISNOTIFICATIONSAUDIO", notificationsEnabled);
        audioIntent.putExtra("ISNOTIFSAUDIOACTIONBUTTONS", actionButtonsEnabled);
        //переменные опций проигрывания
        audioIntent.putExtra("ISREPEATTITLEAUDIO", repeatTitle);
        // Sent as LOCALEINSHAREDPREFS. The service switches its resource locale to it before
        // reading any message text.
        audioIntent.putExtra("LOCALEINSHAREDPREFS", localeName);
        audioIntent.putExtra("FRONTCARDLENGTHAUDIO", frontCardLength);
        audioIntent.putExtra("BACKCARDLENGTHAUDIO", backCardLength);

        context.startService(audioIntent);
        // Unregistering requires that this instance was registered on this context with
        // registerReceiver. It then reacts to one broadcast only.
        context.unregisterReceiver(this);
    }
}
