package ua.org.quatetor.easyflashcardsadmob;

import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import model.Card;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import ua.org.quatetor.easyflashcardsadmob.databases.CardDB;

//этот класс проигрывает озвученные cardsNumber карточек в колоде через TextToSpeech.

//cardsNumber содержит количество проигрываний для одного запуска данного класса.
//spokenCount содержит количество уже проигранных карточек.
//счетчик проигранных после каждого проигрывания увеличивается на единицу
//когда счетчик spokenCount становится равным cardsNumber, тогда произносим сообщение,
//что в бесплатной версии проигрывать будем только до этого количества,
//а далее убираем уведомление и прекращаем работу службы AudioFromText

public class AudioFromText extends Service implements TextToSpeech.OnInitListener {
    public TextToSpeech primarySpeech, secondarySpeech, messageSpeech;
    public Integer cardTotal;
    public String currentText;

    //ИД текущей колоды:
    public String cardId;
    //Если нужно проиграть обратные карточки(т.е. перемена местами заголовков и содержимого)
    public boolean inverseCardsRequested, inverseCards;
    //нужно ли зачитывать заголовок карточки дважды:
    public boolean repeatTitle;
    //количество проигрываний
    public Integer cardsNumber, spokenCount;
    //целое значение, отображающее индекс воспроизводимой карточки
    public int currentIndex;
    public List<Card> cards;

    //boolean переменная, показывающая, загружены ли данные из БД:
    public boolean cardsLoaded;
    // cardsQueried: the load task has finished, with or without cards; speechReady: an engine is ready
    public boolean cardsQueried, speechReady;

    public CardLoadTask loadTask;
    //фабрика для окон оповещения:
    public AlertDialog.Builder dialogBuilder;

    //переменные управления уведомлениями:
    public boolean notificationsRequested, notificationsActive;
    public boolean actionButtonsRequested, actionButtonsActive;

    public Intent viewIntent, audioIntent, stopIntent;
    public PendingIntent viewPendingIntent, audioPendingIntent, stopPendingIntent;

    //объекты, необходимые для построения уведомления
    public NotificationManager notificationManager;
    public Bundle extras;
    public NotificationCompat.Builder notificationBuilder;

    public StopAudioReceiver stopReceiver;

    //генератор случайных чисел
    public Random random;

    //переменные, необходимые для изменения локали:
    public Locale titleLocale, contentLocale, currentLocale;
    public String titleLocaleName, contentLocaleName, currentLocaleName;
    public String sharedPrefsLocaleName;
    public Locale sharedPrefsLocale;

    //вспомог переменная для количества оставшихся карт
    public int remainingCount;

    //размерность области видимости заголовка и тела карточки:
    public int frontCardLength, backCardLength;

    public CardDB cardDb;

    //данная служба имеет 2 исполнителя: один (primarySpeech) запускается из onInit, второй (secondarySpeech) - из 1-го исполнителя после первого исполнения
    //определение назначения исполнителей (передний и задний план) вынесено в переменную inverseCards
    public String frontUtteranceId = "utteranceId" + 0 + "EFCAudio";
    public String backUtteranceId = "utteranceId" + 1 + "EFCAudio";

    //id канала уведомлений:
    public String lockScreenChannelId = "lock_screen_audio_id";
    //название канала:
    public String lockScreenChannelName = "lock_screen_audio_info";

    /**
     * Rebuilds the whole notification for the current card, so cards must be non-empty and
     * currentIndex valid. count is the number shown after the message text.
     */
    public void showNotification(int count) {
        //intent для просмотра текущей карточки
        viewIntent = new Intent(this, ViewCardActivity.class);

        //пихаем в intent текущую карточку
        viewIntent.putExtra("card", cards.get(currentIndex));

        //запихиваем в pendingIntent уведомления наш intent:
        viewPendingIntent = PendingIntent.getActivity(this, 0, viewIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        //базовый класс, облегчающий создание уведомлений и совместимый с новой системой каналов:
        notificationBuilder = new NotificationCompat.Builder(this, lockScreenChannelId);

        //обрезаем заголовок или содержимое карточки до способной уместиться в отображаемый notification формат
        notificationBuilder.setContentTitle(inverseCards ? (truncate(cards.get(currentIndex).content, 30)) : (truncate(cards.get(currentIndex).title, 30)));

        //вторая строка добавляет в тело notification текст и число оставшихся для проигрывания карт:
        notificationBuilder.setContentText(getText(R.string.notifmessageaudio) + " " + String.valueOf(count));

        //иконка уведомления
        notificationBuilder.mNotification.icon = R.drawable.audio;

        //прикрепим pendingintent к главному содержимому notification'а, если коснуться его в шторке уведомлений.
        notificationBuilder.mContentIntent = viewPendingIntent;

        //кнопки действий добавляем, только если они включены
        if (actionButtonsActive) {
            //подготовка Intent и PendingIntent для кнопки "Play"
            audioIntent = new Intent(this, Audio.class);
            audioIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent per target across
            // rebuilds. The view intent above works the same way, and its card extra is replaced
            // each time.
            audioPendingIntent = PendingIntent.getActivity(this, 0, audioIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            //подготовка Intent и PendingIntent (для BroadcastReceiver) для кнопки "STOP"
            stopIntent = new Intent(this, StopAudioReceiver.class);
            stopIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // This is the same id 12343 passed to startForeground, notify and cancel, so the
            // receiver can address this notification.
            stopIntent.putExtra("NOTIFICATIONIDAUDIO", 12343);
            stopIntent.setAction("ua.org.quatetor.easyflashcardsadmob.stopaudioreceiver");
            stopPendingIntent = PendingIntent.getBroadcast(this, 0, stopIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            // сначала добавляем кнопку возобновления проигрывания
            notificationBuilder.mActions.add(new NotificationCompat.Action(R.drawable.notifaudiobutton, getString(R.string.notifaudiobutton), audioPendingIntent));

            //второй добавляем кнопку остановки
            notificationBuilder.mActions.add(new NotificationCompat.Action(R.drawable.notifaudiostop, getString(R.string.notifstopaudio), stopPendingIntent));
        }

        // The channel this builder uses exists only from API 26, where onCreate creates it. Below
        // that, notify shows the notification without foreground status.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //начиная с Android O запускаем службу на переднем плане
            startForeground(12343, notificationBuilder.build());
        } else {
            //иначе просто показываем уведомление:
            notificationManager.notify(12343, notificationBuilder.build());
        }
    }

    //title и body для каждой следующей карточки могут быть различной длины.
    //Поэтому создаем метод "Truncate" для обрезки длинных строк до заданной длины (в конце дописываются две точки):
    public static String truncate(String str, int maxLength) {
        if (str.length() <= maxLength)
            return str;
        // The result is exactly maxLength characters long: a 40-character title with maxLength 30
        // becomes its first 28 characters plus "..". A null str throws NullPointerException, and a
        // maxLength below 2 with a longer str throws StringIndexOutOfBoundsException.
        return str.substring(0, maxLength-2) + "..";
    }

    //после того как primarySpeech прочитал переднюю сторону карточки, secondarySpeech читает заднюю
    public UtteranceProgressListener frontProgressListener = new UtteranceProgressListener() {
        public void onStart(String utteranceId) {

        }

        // currentIndex still points to the card whose front was just read, because
        // backProgressListener picks a new index only after the back side finishes.
        public void onDone(String utteranceId) {

            String nextText = "";

            //если inverseCards - на задней стороне читаем заголовок (дважды, если repeatTitle == true),
            //иначе - содержимое карточки
            if (inverseCards) {
                //номер карточки для текущего рабочего индекса
                currentText = truncate(cards.get(currentIndex).title, backCardLength);
                //определяет количество повторений заголовка текущей карточки на выходе
                nextText = (repeatTitle) ? (currentText + ". ... " + currentText + ". ") : (currentText + ". ");
            //если это неинверсная карточка, читаем содержимое
            } else {
                nextText = truncate(cards.get(currentIndex).content, backCardLength) + ". ";
            }
            //читаем заднюю сторону вторым исполнителем; его onDone обработает backProgressListener
            HashMap<String, String> params = new HashMap<String, String>();
            params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, backUtteranceId);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // From API 21 the utterance id is passed directly. Older versions take it only
                // through the params map, and without it onDone would not receive backUtteranceId.
                secondarySpeech.speak(nextText, TextToSpeech.QUEUE_FLUSH, null, backUtteranceId);
            } else {
                secondarySpeech.speak(nextText, TextToSpeech.QUEUE_FLUSH, params);
            }
        }

        public void onError(String utteranceId) {
        }
    };

    //прослушалка второго исполнителя: считает прочитанные карточки и запускает чтение следующей
    public UtteranceProgressListener backProgressListener = new UtteranceProgressListener() {
        public void onStart(String utteranceId) {

        }
        //регистрируем и записываем в наш счетчик уже спикнутые карточки с каждым повторением
        //ограничение количества читанных карт для бесплатной версии
        public void onDone(String utteranceId) {
            spokenCount++;
            // spokenCount grows once for each finished back side, since secondarySpeech only
            // speaks backUtteranceId. With cardsNumber 3 it reaches 1, 2 and 3, and the limit
            // message follows the third card.
            if (utteranceId.equals(backUtteranceId) && spokenCount >= cardsNumber) {
                String alert = getResources().getString(R.string.downldadsfreeversionsaudio);

                //говорим соответствующий алерт
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // messageSpeech is a separate engine, so flushing its queue does not cut off
                    // primarySpeech or secondarySpeech.
                    messageSpeech.speak(alert, TextToSpeech.QUEUE_FLUSH, null, null);
                } else {
                    messageSpeech.speak(alert, TextToSpeech.QUEUE_FLUSH, null);
                }

                spokenCount = 2;

                //убираем уведомление из шторки, если оно там еще есть:
                if (notificationsActive) {
                    notificationManager.cancel(12343);
                    notificationManager.cancelAll();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        stopForeground(true);
                    } else {
                        stopSelf();
                    }
                }

                //регистрируем ресивер завершения работы сервиса
                // It gets the sticky connectivity broadcast at once, stops this service and
                // unregisters itself.
                stopReceiver = new StopAudioReceiver();
                IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
                intentFilter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
                registerReceiver(stopReceiver, intentFilter);

                //останавливаем службу
                stopSelf();
                return;
            }

            //читаем следующую случайную карточку
            currentIndex = random.nextInt(cardTotal);
            // The next index is uniform over 0..cardTotal-1 and may repeat the same card.
            // cardTotal is at least 1 once cards are loaded.
            speak(buildSpeechText(currentIndex), frontUtteranceId);

            // формируем и запускаем уведомление, если это было задано настройками:
            if (notificationsActive) {
                //счетчик количества оставшихся карт для сообщения
                remainingCount = cardsNumber - spokenCount;
                // The shown count is the number of cards left: with cardsNumber 100, after the
                // first card it is 100 - 1 = 99.
                showNotification(remainingCount);
            }
        }

        public void onError(String utteranceId) {
        }

    };

    //метод, возвращающий текст передней стороны карточки для чтения
    public String buildSpeechText(int i) {
        String s = "";
        //если это инверсные карточки, то сначала читаем тело:
        if (inverseCards) {
            s = truncate(cards.get(i).content, frontCardLength)+ ". ";
            //если неинверсные, то сначала заголовок, дважды, если repeatTitle
        } else {
            currentText = truncate(cards.get(i).title, frontCardLength);
            //определяет количество повторений заголовка текущей карточки на выходе (только для неинверсных карточек)
            s = (repeatTitle) ? (currentText + ". ... " + currentText + ". ") : (currentText + ". ");
        }
        return s;
    }

    @Override
    public void onInit(int status) {
        // onInit runs once for each of the three engines created in onCreate, so listeners and
        // languages are set again each time. With cards loaded, the first front text may be
        // requested more than once, and QUEUE_FLUSH keeps only the latest request.
        if (status == TextToSpeech.SUCCESS) {
            primarySpeech.setOnUtteranceProgressListener(frontProgressListener);
            secondarySpeech.setOnUtteranceProgressListener(backProgressListener);
            // Each engine gets the locale of the side it reads: in inverse mode the front is the
            // content and the back is the title.
            if (inverseCards) {
                //для инверсных карточек передний план читается на языке содержимого:
                secondarySpeech.setLanguage(titleLocale);
                primarySpeech.setLanguage(contentLocale);
            } else {
                primarySpeech.setLanguage(titleLocale);
                secondarySpeech.setLanguage(contentLocale);
            }
            // currentLocale comes from resources after the locale switch in onStartCommand, so
            // messages match the interface language.
            messageSpeech.setLanguage(currentLocale);
            //передний план читаем чуть медленнее
            primarySpeech.setSpeechRate(0.9f);
            speechReady = true;

            // Playback starts only here: on an engine's success after the load task has finished,
            // or from the load task when an engine was ready before it.
            if (cardsLoaded) {
                speak(buildSpeechText(currentIndex), frontUtteranceId);

                //показываем уведомление, если оно включено
                if (notificationsActive) {
                    showNotification(cardsNumber);
                }
            } else if (cardsQueried) {
                String wordsAll = getResources().getString(R.string.therearenocardsaudio);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    messageSpeech.speak(wordsAll, TextToSpeech.QUEUE_FLUSH, null, null);
                } else {
                    messageSpeech.speak(wordsAll, TextToSpeech.QUEUE_FLUSH, null);
                }
            }

        }
    }

    //произносит текст первым исполнителем с заданным utteranceId
    public void speak(String wordsAll, String utteranceId) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, utteranceId);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            primarySpeech.speak(wordsAll, TextToSpeech.QUEUE_FLUSH, null, utteranceId);
        } else {
            primarySpeech.speak(wordsAll, TextToSpeech.QUEUE_FLUSH, params);
        }
    }

    //класс для асинхронной выборки из БД, связан слабой ссылкой с нашей службой
    public class CardLoadTask extends AsyncTask<Void, Void, List<Card>> {
        /**
         * A weak reference, so the pending query does not keep a destroyed service alive.
         */
        public WeakReference<AudioFromText> serviceRef;
        //конструктор принимает службу и сохраняет ее в слабой ссылке
        public CardLoadTask(final AudioFromText context) { serviceRef = new WeakReference<AudioFromText>(context); }

        //фоновая выборка карточек текущей колоды
        @Override
        public List<Card> doInBackground(Void... voids) {
            List<Card> cards = null;
            if (serviceRef.get() != null) {
                // Runs off the main thread and reads the outer service's cardId, which
                // onStartCommand sets before execute.
                cards = serviceRef.get().cardDb.cardDao().searchNotes(cardId);
            }
            return cards;
        }

        @Override
        public void onPostExecute(List<Card> cardsAll) {
            // null comes back when the service is already gone. Both null and an empty list land
            // in the no-cards branch.
            if (cardsAll != null && cardsAll.size() > 0) {
                //в случае получения карт заменяем ими список карт службы
                serviceRef.get().cards.clear();
                serviceRef.get().cards.addAll(cardsAll);

                // The requested flags take effect only after a non-empty load, so with no cards,
                // notifications and action buttons stay off.
                inverseCards = inverseCardsRequested;
                notificationsActive = notificationsRequested;
                actionButtonsActive = actionButtonsRequested;
                //размер массива:
                cardTotal = cardsAll.size();
                //случайный индекс по размеру массива
                currentIndex = random.nextInt(cardTotal);

                //Подтверждаем, что данные были загружены из БД
                cardsLoaded = true;

                //записываем переданные нам языковые локали:
                titleLocale = new Locale(titleLocaleName);
                contentLocale = new Locale(contentLocaleName);

                //если карт нет, сообщаем об этом
            } else {
                String wordsAll = getResources().getString(R.string.therearenocardsaudio);
                // A service has no activity window, so below API 26 the dialog is given the
                // TYPE_SYSTEM_ALERT window type.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Toast.makeText(AudioFromText.this, wordsAll, Toast.LENGTH_LONG).show();
                } else {
                    dialogBuilder = new AlertDialog.Builder(AudioFromText.this, AlertDialog.THEME_HOLO_LIGHT);
                    dialogBuilder.setMessage(wordsAll);
                    dialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int i) {
                        }
                    });
                    AlertDialog alert = dialogBuilder.create();
                    alert.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                    alert.show();
                }
            }
            cardsQueried = true;
            if (speechReady) {
                onInit(TextToSpeech.SUCCESS);
            }
        }
    }

    /**
     * START_NOT_STICKY keeps the system from recreating the service with a null intent, which the
     * extras reads below could not handle.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startID){

        //получаем данные интента:
        extras = intent.getExtras();
        cardId = extras.getString("CARDSECONDIDAUDIO");
        inverseCardsRequested = extras.getBoolean("ISPLAYINVERSECARDSDAUDIO");
        //количество проигрываний
        cardsNumber = extras.getInt("NUMAUDIO");
        //locales
        titleLocaleName = extras.getString("LOCALETITLEAUDIO");
        contentLocaleName = extras.getString("LOCALECONTENTAUDIO");
        //переменные управления уведомлениями:
        notificationsRequested = extras.getBoolean("ISNOTIFICATIONSAUDIO");
        actionButtonsRequested = extras.getBoolean("ISNOTIFSAUDIOACTIONBUTTONS");
        //нужно ли зачитывать заголовок карточки дважды:
        repeatTitle = extras.getBoolean("ISREPEATTITLEAUDIO");
        //имя локали интерфейса из настроек
        sharedPrefsLocaleName = extras.getString("LOCALEINSHAREDPREFS");
        //размерность области видимости для заголовка и тела карточки
        frontCardLength = extras.getInt("FRONTCARDLENGTHAUDIO");
        backCardLength = extras.getInt("BACKCARDLENGTHAUDIO");

        // меняем локаль ресурсов на выбранную из shared prefs
        sharedPrefsLocale =  new Locale(sharedPrefsLocaleName);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = sharedPrefsLocale;
        res.updateConfiguration(conf, dm);

        // This resource gives the locale name for messageSpeech in the chosen interface language.
        currentLocaleName = getResources().getString(R.string.currentlocalename);
        currentLocale =  new Locale(currentLocaleName);

        // Each start resets the counter and the card list, and playback waits for the load task.
        spokenCount = 0;

        //Получаем данные из БД
        cardsLoaded = false;
        cardsQueried = false;
        random = new Random();

        // onPostExecute fills this fresh list.
        cards = new ArrayList<>();
        loadTask = new CardLoadTask(this);
        // Cards arrive asynchronously while the engines initialise, so either may finish first.
        loadTask.execute();

        //служба не будет воссоздана системой после уничтожения
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        cardDb = CardDB.getInstance(this);

        // Each engine reports to onInit separately.
        primarySpeech = new TextToSpeech(this, this);
        secondarySpeech = new TextToSpeech(this, this);
        messageSpeech = new TextToSpeech(this, this);

        notificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // IMPORTANCE_HIGH with no sound keeps the notification, rebuilt after every card,
            // silent over the speech.
            NotificationChannel lockScreenChannel = new NotificationChannel(lockScreenChannelId, lockScreenChannelName, NotificationManager.IMPORTANCE_HIGH);
            //канал без звука
            lockScreenChannel.setSound(null, null);
            notificationManager.createNotificationChannel(lockScreenChannel);
        }
    }

    @Override
    public void onDestroy() {
        if (primarySpeech != null) {
            primarySpeech.stop();
            primarySpeech.shutdown();
        }
        if (secondarySpeech != null) {
            secondarySpeech.stop();
            secondarySpeech.shutdown();
        }

        // The 200 ms delayed runnable stops the service and removes the notification only when
        // notificationsActive.
        final Handler handler = new Handler();
        //с задержкой останавливаем службу и убираем уведомление
        final Runnable r = new Runnable() {
            public void run() {
                if (notificationsActive) {
                    stopSelf();
                    notificationManager.cancel(12343);
                }
            }
        };
        handler.postDelayed(r, 200);

        cards.clear();
        super.onDestroy();
    }

}
