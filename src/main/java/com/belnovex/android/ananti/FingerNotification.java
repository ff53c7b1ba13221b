/*
 * Builds and posts one notification from a push payload Bundle, choosing between system and custom
 * RemoteViews layouts, with an optional downloaded picture and an optional group summary. Setters
 * configure the instance; on Android O and later a createChannel overload creates the channel at
 * once, so sound, vibration, lights and badge must be set before it. showNotification stores the
 * Bundle in data, which the title, message and image getters read, then picks
 * showBaseNotification, showTextNotification or showBigPictureNotification. Download results go to
 * the listener classes, which finish through one of the notify methods. context is static, so the
 * last constructed instance's Context serves every instance and deleteChannel.
 */
package com.belnovex.android.ananti;

import remoteviews.NotificationViewHelper;

import channelcompat.NotificationChannelHelper;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 기본 푸시 채널을 변경하고 싶을때 사용하는 클래스
 * 채널을 사용자가 직접 설정할 수있으며, 소리, 진동, 아이콘등 을 각각 설정할 수 있습니다.
 **/
public class FingerNotification {
    /**
     * Group key shared by the posted notification and its summary. The constructor sets
     * fingerGroup; an empty value makes notifyWithGroup skip the summary and makes the builders
     * skip setGroup.
     */
    public String group;

    /**
     * Read by createChannelAndGroup and getChannelId. Each empty value falls back to a fixed
     * default id or name there, and an empty description is passed as null.
     */
    public String channelId;
    public String channelName;
    public String channelDescription;
    public String channelGroupId;
    public String channelGroupName;

    /**
     * Vibration fallback that getVibratePattern uses when the platform default pattern cannot be
     * read. It is returned as is and never cached into vibratePattern.
     */
    public static final long[] DEFAULT_VIBRATE_PATTERN = new long[]{0, 250, 250, 250};

    /**
     * Static and overwritten by every constructor call, so all instances and the static methods
     * use the Context of the most recently created instance.
     */
    public static Context context;

    public Bitmap largeIcon;

    /**
     * Held as #RRGGBB or #AARRGGBB text and parsed with Color.parseColor whenever a layout
     * background is set. showNotification assigns it before any layout is built.
     */
    public String backgroundColor;
    /**
     * A validated, fully expanded #RRGGBB from data.fontcolor, or null. When set, it overrides
     * both the title and content colors.
     */
    public String textColor;
    /**
     * True selects the collapsible custom layouts. It starts true and showNotification only ever
     * sets it false, so an instance stays false after a payload without colors.
     * BigPictureNotificationImageListener reads it too.
     */
    public boolean expanded;

    /**
     * 0 means use the platform default in getIconColor and applyCommonViewStyle, so fully
     * transparent black cannot be chosen.
     */
    public int color = 0;
    public boolean colorized;
    /**
     * Applied on Android O and later unless it is -1. Any other value, including the initial 0,
     * goes to setTimeoutAfter.
     */
    public long timeout;
    /**
     * Null until it is set, or until getVibratePattern caches the platform default into it.
     */
    public long[] vibratePattern;

    /**
     * Null means the default notification ringtone, both in the builders and in the channel.
     */
    public Uri sound;

    /**
     * A drawable resource id; 0 makes getSmallIconId fall back to the application icon.
     */
    public int icon;
    public int number;    //배지 카운트

    /**
     * Sets the defaults the getters depend on: -1 for the three light values means ask the
     * platform, groupId 9999 is for the summary, and notificationId 1 is for the notification
     * itself. Two instances left at these defaults therefore replace each other's notifications.
     */
    public FingerNotification(Context c) {
        context = c;
        group = "fingerGroup";
        groupId = 9999;

        lightColor = -1;
        lightOnMs = -1;
        lightOffMs = -1;

        notificationId = 1;


        colorized = true;

        showBadge = true;

        number = 0;


        expanded = true;
    }

    /**
     * Compares Build.MANUFACTURER, ignoring case, with the string from FPConstants ms(). An empty
     * or null manufacturer gives false. The result picks the alternate layout files used below.
     */
    public static boolean isSamsung() {
        String manufacturer = Build.MANUFACTURER;
        if (!TextUtils.isEmpty(manufacturer)) {
            //삼성 휴대폰 확인
            if (FPConstants.getInstance().ms().equalsIgnoreCase(manufacturer))
                return true;
        }
        return false;
    }

    /**
     * 서브타이틀을 사용하기 위해서 사용할 메소드
     *
     * @param subText 서브타이틀 문구
     */
    public CharSequence subText;

    public void setSubText(CharSequence subText) {
        this.subText = subText;
    }

    /**
     * 한개의 하나의 채널만 만들때 사용할 메소드
     * tip1 : 채널은 최대한 대표적인 부분으로 간략하게 사용할것을 권장하고 있습니다.
     *
     * @param id   채널 key id 값
     * @param name 채널 이름
     */
    public void createChannel(String id, String name) {
        // The id and name are stored first so that createChannelAndGroup and getChannelId see
        // them. Below O only the fields change, and the builders pass a null channel.
        channelId = id;
        channelName = name;
        //오레오( API 26) 버전보다 높을때는 소리, 진동, LED 설정이 채널단위로 변경되어 채널을 만들어 주어야 합니다.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            createChannelAndGroup();

    }

    /**
     * 한개의 채널을 만들어야 하지만 추가로 상세한 설명이 필요할때 사용할 메소드
     * ex)  마케팅 관련 알림
     *
     * @param id      채널 key id 값
     * @param name    채널 이름
     * @param summary  채널 설명
     */
    public void createChannel(String id, String name, String summary) {
        channelId = id;
        channelName = name;
        channelDescription = summary;
        //오레오( API 26) 버전보다 높을때는 소리, 진동, LED 설정이 채널단위로 변경되어 채널을 만들어 주어야 합니다.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            createChannelAndGroup();
    }

    /**
     * 채널 그룹을 만들어 채널을 하나로 묶을때 사용하는 메소드
     * ex) 푸쉬 설정
     *
     * @param id          채널 key id 값
     * @param name        채널 이름
     * @param groupId     채널 그룹 key id 값
     * @param groupName    채널 그룹 이름
     */
    public void createChannel(String id, String name, String groupId, String groupName) {
        channelId = id;
        channelName = name;
        // The group id both creates the channel group and is assigned to the channel, so the
        // channel joins the group it names.
        channelGroupId = groupId;
        channelGroupName = groupName;
        //오레오( API 26) 버전보다 높을때는 소리, 진동, LED 설정이 채널단위로 변경되어 채널을 만들어 주어야 합니다.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            createChannelAndGroup();
    }

    /**
     * 채널 그룹을 만들어 채널을 하나로 묶을때 사용하는 메소드
     * 채널에 대한 설명도 추가할때 사용하는 메소드
     *
     * @param id           채널 key id 값
     * @param name         채널 이름
     * @param summary       채널 설명
     * @param groupId      채널 그룹 key id 값
     * @param groupName     채널 그룹 이름
     */
    public void createChannel(String id, String name, String summary, String groupId, String groupName) {
        channelId = id;
        channelName = name;
        channelDescription = summary;
        channelGroupId = groupId;
        channelGroupName = groupName;
        //오레오( API 26) 버전보다 높을때는 소리, 진동, LED 설정이 채널단위로 변경되어 채널을 만들어 주어야 합니다.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            createChannelAndGroup();
    }

    /**
     * 투명을 제외한 RGB Color Code
     *
     * @param color RGBcolor
     */
    public void setColor(int color) {
        this.color = color;
    }

    public void setColorized(boolean colorized) {
        this.colorized = colorized;
    }

    public void setGroup(String group) {

        this.group = group;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setLargeIcon(Bitmap largeIcon) {
        this.largeIcon = largeIcon;
    }

    /**
     * ex)
     * ledOff=0, ledOn=1500, rgb=Color.RED
     *
     * @param rgb   rgb value ex ) Color.RED
     * @param ledOn  켜질 톱니 간격
     * @param ledOff 꺼질 톱니 간격
     */
    public int lightColor;
    public int lightOnMs;
    public int lightOffMs;

    /**
     * Below O these values go onto each builder. On O and later they count only when the channel
     * is first created. -1 for any of them means the platform default.
     */
    public void setLights(int rgb, int ledOn, int ledOff) {
        lightColor = rgb;
        lightOnMs = ledOn;
        lightOffMs = ledOff;
    }

    public int notificationId;

    public void setNotificationIdentifier(int id) {
        notificationId = id;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public boolean showBadge;

    /**
     * Read only when the channel is created, so on O and later it must be set before a
     * createChannel call.
     */
    public void setShowBadge(boolean showBadge) {
        this.showBadge = showBadge;
    }

    public void setSound(Uri sound) {
        this.sound = sound;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public void setVibrate(long[] pattern) {
        vibratePattern = pattern;
    }


    /**
     * 채널 관련 내용들을 보여주는 메소드
     *
     * @param data   푸시 본문 내용
     * @param intent 클릭시 처리하는 곳
     */
    public void showNotification(Bundle data, PendingIntent intent) {
        // Without a payload nothing is stored or posted, and data keeps any earlier Bundle.
        if (data == null) {
            Log.e("FingerNotification", "Bundle Data가 null 입니다.");
            return;
        }
        // Stored before any path runs, because every getter and the listener callbacks read data.
        this.data = data;
        String _textColor = data.getString("data.fontcolor");
        String _backgroundColor = this.data.getString("data.bgcolor");

        // The default background is the resource color written as eight hex digits AARRGGBB. For
        // example, 0xFF202020 becomes #ff202020, which Color.parseColor accepts.
        backgroundColor = String.format("#%08x", context.getResources().getColor(ResourceIds.color.notification_bg_color));
        //data.fontcolor, bgcolor 중 하나라도 있어야 접었다 폈다하는 노티가 작동하도록함.
        if (_textColor == null && _backgroundColor == null)
            expanded = false;
        // Accepts # plus exactly six or three hex digits, with no alpha and no surrounding spaces.
        // So ' #fff' passes the trim check below but fails here; a rejected value is ignored and
        // the default stays.
        Pattern pattern = Pattern.compile("^#([A-Fa-f0-9]{6}|[A-Fa-f0-9]{3})$");
        if (_textColor != null && _textColor.trim().length() > 0) {
            //textColor 유효성검증
            Matcher matcher = pattern.matcher(_textColor);
            if (matcher.matches())
                textColor = fullColor(_textColor);
        }
        if (_backgroundColor != null && _backgroundColor.trim().length() > 0) {
            //backgroundColor 유효성 검증
            Matcher matcher = pattern.matcher(_backgroundColor);
            if (matcher.matches())
                backgroundColor = fullColor(_backgroundColor);
        }

        //접었다 펴지는 구조형일때
        if (expanded) {
            //타이틀에 변경 이미지를 사용할때
            if (hasImageUrlTitle()) {
                // A title image named in data.imgUrl is downloaded through getImageUrl. A failed
                // download falls back to the plain collapsible layout.
                BelnoVexManager belnoVexManager = BelnoVexManager.getInstance(context);
                belnoVexManager.getAttachedImageURL(getImageUrl(), new NetworkUtility.NetworkBitmapListener() {
                    @Override
                    public void onComplete(String urlStr, String responseJson, Bitmap response) {
                        showBigPictureNotification(FingerNotification.this, intent, response);
                    }

                    @Override
                    public void onError(String urlStr, String errorMessage) {
                        showBaseNotification(intent);
                    }
                });
            } else {
                showBaseNotification(intent);
            }
        }
        else {
            // Same title-image path as above, but a failed download falls back to the
            // system-styled text notification instead.
            if (hasImageUrlTitle()) {
                BelnoVexManager belnoVexManager = BelnoVexManager.getInstance(context);
                belnoVexManager.getAttachedImageURL(getImageUrl(), new NetworkUtility.NetworkBitmapListener() {
                    @Override
                    public void onComplete(String urlStr, String responseJson, Bitmap response) {
                        showBigPictureNotification(FingerNotification.this, intent, response);
                    }

                    @Override
                    public void onError(String urlStr, String errorMessage) {
                        showTextNotification(intent);
                    }
                });
            } else {
                //펼쳐진 알림창에 보여질 그림이 없을때
                showTextNotification(intent);
            }
        }
    }

    /** Color.parseColor reads #RRGGBB only, so #RGB is written out in full. */
    public static String fullColor(String color) {
        // Doubles each hex digit of a four-character value; for example, #1aF becomes #11aaFF. Any
        // other length is returned unchanged, and showNotification's pattern limits that to the
        // seven-character form.
        return color.length() == 4 ? color.replaceAll("([A-Fa-f0-9])", "$1$1") : color;
    }

    // 접었다 펴지는 커스텀 레이아웃 알림
    public final void showBaseNotification(PendingIntent intent) {
        // buildBuilder already sets the title, text, icon, group and, on N and later,
        // DecoratedCustomViewStyle. The RemoteViews below supply the custom collapsed view.
        NotificationCompat.Builder builder = buildBuilder(intent);
        RemoteViews contentView;
        // On N and later the manufacturer check picks the alternate collapsed layout; older
        // versions always use the base layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (isSamsung()) {
                contentView = new RemoteViews(context.getPackageName(), ResourceIds.layout.finger_notification_material_base_samsung);
            } else {
                contentView = new RemoteViews(context.getPackageName(), ResourceIds.layout.finger_notification_material_base);
            }
        } else {
            contentView = new RemoteViews(context.getPackageName(), ResourceIds.layout.finger_notification_material_base);
        }
        contentView.setImageViewResource(ResourceIds.id.img_small_icon, getSmallIconId());
        contentView.setTextViewText(ResourceIds.id.txtTitle, getTitle());
        contentView.setTextViewText(ResourceIds.id.txtContents, getMessage());
        contentView.setTextViewText(ResourceIds.id.txtSubText, subText);
        // data.time is passed to FPUtility with the full server pattern as input and the short
        // year/month/day pattern as output.
        contentView.setTextViewText(ResourceIds.id.txtDate,
                FPUtility.getInstance(context).convertDateFormat("yyyy-MM-dd HH:mm:ss", "yy/M/d",
                        data.getString("data.time"))
        );
        // A zero or negative count leaves txtNumber as the layout defines it. A count of 42 shows
        // as 42, and 1500 shows as 999+.
        if (number > 0) {
            contentView.setViewVisibility(ResourceIds.id.txtNumber, View.VISIBLE);
            if (number > 999) {
                contentView.setTextViewText(ResourceIds.id.txtNumber, "999+");
            } else {
                contentView.setTextViewText(ResourceIds.id.txtNumber, "" + number);
            }
        }
        contentView.setTextColor(ResourceIds.id.txtTitle, getTitleColor());
        contentView.setTextColor(ResourceIds.id.txtContents, getContentColor());
        contentView.setTextColor(ResourceIds.id.txtSubText, getContentColor());
        contentView.setTextColor(ResourceIds.id.txtDate, getContentColor());
        contentView.setTextColor(ResourceIds.id.txtNumber, getContentColor());
        // On S and above, the helper is applied to content_container before its background color
        // is set below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            NotificationViewHelper.applyContentContainer(contentView, ResourceIds.id.content_container);
        }
        // bg 변경
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The background target differs: content_container on N and later, container on older
            // layouts. backgroundColor holds either the resource default or a validated payload
            // color.
            contentView.setInt(ResourceIds.id.content_container, "setBackgroundColor", Color.parseColor(backgroundColor));
        } else {
            contentView.setInt(ResourceIds.id.container, "setBackgroundColor", Color.parseColor(backgroundColor));
        }
        // Up to M, the small icon sits in a circle whose background drawable is tinted with
        // getIconColor through setDrawableParameters, looked up by reflection. A reflection
        // failure only prints a stack trace and leaves the drawable untinted.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            contentView.setInt(ResourceIds.id.layout_circle,
                    "setBackgroundResource",
                    ResourceIds.drawable.notification_icon_view
            );

            // 구버전은 리플렉션으로 아이콘 배경 색을 입힘
            try {
                Class<?> remoteviewsClazz = Class.forName("android.widget.RemoteViews");
                Method setDrawableParameters = remoteviewsClazz.getMethod("setDrawableParameters", (Class<?>) int.class, boolean.class, (Class<?>) int.class, (Class<?>) int.class, PorterDuff.Mode.class, (Class<?>) int.class);
                setDrawableParameters.invoke(contentView,
                        ResourceIds.id.layout_circle,
                        true,
                        -1,
                        getIconColor(),
                        PorterDuff.Mode.OVERLAY,
                        -1
                );
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        // On N and later the small icon itself is tinted, instead of a circle background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            contentView.setInt(ResourceIds.id.img_small_icon, "setColorFilter", getIconColor());
        }
        // This runs after the generic colors above, so on S and later the sub text and date take
        // the title color and the separator dots are tinted to match.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            contentView.setTextColor(ResourceIds.id.txtSubText, getTitleColor());
            contentView.setInt(ResourceIds.id.imgv_subText_dot, "setColorFilter", getTitleColor());
            contentView.setTextColor(ResourceIds.id.txtDate, getTitleColor());
            contentView.setInt(ResourceIds.id.imgv_header_dot, "setColorFilter", getTitleColor());
        }
        // When data.img is 1, the picture at data.imgUrl is fetched. BaseNotificationImageListener
        // then posts either the picture layout or, on failure, the text layout, using the same
        // builder and collapsed view.
        if (hasImage()) {
            BelnoVexManager belnoVexManager = BelnoVexManager.getInstance(context);
            belnoVexManager.getAttachedImageURL(data.getString("data.imgUrl"), new BaseNotificationImageListener(this, builder, contentView));
        } else {
            notifyBigText(builder, contentView);
        }
    }


    /**
     * Builds a system-styled notification without custom views. It repeats buildBuilder's
     * version-specific setup, adds the large icon, number and showWhen, and leaves the style to
     * notifyWithGroup or notifyBigPicture.
     */
    public final void showTextNotification(PendingIntent intent) {
        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            // The channel is created only when the app has no channels at all. If other channels
            // exist but not this id, none is created here.
            if (notificationManager.getNotificationChannels().size() == 0)
                createChannelAndGroup();
            builder = new NotificationCompat.Builder(context, getChannelId());
            if (timeout != -1)
                builder.setTimeoutAfter(timeout);

            builder.setColorized(colorized);
        } else {
            // Below O there are no channels, so priority, vibration, lights and sound go on the
            // builder itself.
            builder = new NotificationCompat.Builder(context, null);
            builder.setPriority(Notification.PRIORITY_MAX);
            builder.setVibrate(getVibratePattern());
            builder.setLights(getLightColor(), getLedOnTime(), getLedOffTime());
            builder.setSound(sound == null ? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION) : sound);
        }
        builder.setContentIntent(intent);
        builder.setSmallIcon(getSmallIconId());
        builder.setLargeIcon(largeIcon);
        builder.setContentTitle(getTitle());
        builder.setContentText(getMessage());
        builder.setNumber(number);
        builder.setShowWhen(true);
        if (getIconColor() != 0)
            builder.setColor(getIconColor());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !TextUtils.isEmpty(group)) {
            builder.setGroup(group);
        }
        builder.setAutoCancel(true);

        // With a picture, TextNotificationImageListener posts a big-picture notification or falls
        // back to notifyWithGroup. Without one, the grouped big-text path runs now.
        if (hasImage()) {
            BelnoVexManager belnoVexManager = BelnoVexManager.getInstance(context);
            belnoVexManager.getAttachedImageURL(data.getString("data.imgUrl"), new TextNotificationImageListener(this, builder));
        } else {
            notifyWithGroup(builder);
        }
    }

    /**
     * Static and reads the static context, so an instance must have been constructed first. Below
     * O it does nothing.
     */
    public static void deleteChannel(String channelId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.deleteNotificationChannel(channelId);

        }
    }
    /**
     * A blank or missing title falls back to the application label. getRawTitle keeps it empty for
     * places that hide the title instead.
     */
    public final String getTitle() {
        String title = data.getString("data.title", "").trim();

        if (title.equals(""))
            title = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();

        return title;
    }

    public final String getRawTitle() {
        return data.getString("data.title", "").trim();
    }

    /**
     * When BelnoVexManager reports the message as encoded, it is URL-decoded as UTF-8, which turns
     * %20 and + into spaces. A malformed escape is logged, and the undecoded text goes on to
     * formatText.
     */
    public final String getMessage() {
        String msg = data.getString("data.message", "");
        if (BelnoVexManager.isMessageEncoded(data)) {
            try {
                msg = URLDecoder.decode(msg, "UTF-8");
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                FPLogger.e("FingerNotification", "getMessage", e);
            }
        }

        msg = FPUtility.getInstance(context).formatText(msg);

        return msg;
    }

    /**
     * Lazily loads the platform default pattern, caps it at 17 entries and caches it. For example,
     * a 20-entry platform array yields its first 17 values, widened to long. A missing resource,
     * including an identifier of 0, returns the shared default array without caching it.
     */
    public final long[] getVibratePattern() {
        if (vibratePattern == null) {
            int[] serverPattern;

            try {
                serverPattern = context.getResources().getIntArray(Resources.getSystem().getIdentifier("config_defaultNotificationVibePattern", "array", "android"));
            } catch (Resources.NotFoundException e) {
                return DEFAULT_VIBRATE_PATTERN;
            }

            if (serverPattern == null) {
                return DEFAULT_VIBRATE_PATTERN;
            } else {
                int length = serverPattern.length > 17 ? 17 : serverPattern.length;
                long[] pattern = new long[length];
                for (int i = 0; i < length; i++) {
                    pattern[i] = serverPattern[i];
                }
                vibratePattern = pattern;
            }
        }

        return vibratePattern;
    }

    public final int getSmallIconId() {
        if (icon == 0) {
            return context.getApplicationInfo().icon;
        } else {
            return icon;
        }
    }

    /**
     * A non-zero color wins. Otherwise the platform resource named notification_template_icon_bg
     * is read as a string and parsed as a color.
     */
    public final int getIconColor() {
        return color == 0 ? Color.parseColor(context.getString(Resources.getSystem().getIdentifier("notification_template_icon_bg", "drawable", "android"))) : color;
    }

    /**
     * Returns null below O, where NotificationCompat.Builder takes no channel. Otherwise it
     * returns the configured id or channel_01, the same id that createChannelAndGroup registers.
     */
    public final String getChannelId() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return null;
        } else {
            return TextUtils.isEmpty(channelId) ? "channel_01" : channelId;
        }
    }

    /**
     * Common builder for the custom-layout paths. On N and later it sets DecoratedCustomViewStyle
     * so the system draws its header around the custom views; notifyBigPicture later replaces that
     * style.
     */
    public final NotificationCompat.Builder buildBuilder(PendingIntent intent) {
        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            if (notificationManager.getNotificationChannels().size() == 0)
                createChannelAndGroup();
            builder = new NotificationCompat.Builder(context, getChannelId());
            if (timeout != -1)
                builder.setTimeoutAfter(timeout);
            builder.setColorized(colorized);
        } else {
            builder = new NotificationCompat.Builder(context, null);
            builder.setPriority(Notification.PRIORITY_MAX);
            builder.setVibrate(getVibratePattern());
            builder.setLights(getLightColor(), getLedOnTime(), getLedOffTime());
            builder.setSound(sound == null ? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION) : sound);
        }
        builder.setContentIntent(intent);
        builder.setSmallIcon(getSmallIconId());
        builder.setContentTitle(getTitle());
        builder.setContentText(getMessage());
        if (getIconColor() != 0)
            builder.setColor(getIconColor());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (!TextUtils.isEmpty(group)) {
                builder.setGroup(group);
            }
            builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
        }
        builder.setAutoCancel(true);
        return builder;
    }

    /**
     * Posts the big-text notification. When group is set on N and later, it first posts a summary
     * under groupId; with defaults, the summary goes to id 9999 and the notification to id 1, both
     * in fingerGroup.
     */
    public final void notifyWithGroup(NotificationCompat.Builder builder) {
        NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
        // The expanded title uses the raw title, so a blank payload title stays blank here while
        // the collapsed title shows the app label.
        bigText.setBigContentTitle(NotificationCompat.Builder.limitCharSequenceLength(getRawTitle()));
        bigText.bigText(NotificationCompat.Builder.limitCharSequenceLength(getMessage()));
        builder.setContentText(getMessage());
        builder.setSubText(subText);
        builder.setStyle(bigText);
        Notification notification = builder.build();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (!TextUtils.isEmpty(group) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            int groupId = this.groupId;

            NotificationCompat.Builder summaryBuilder;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The summary builder gets no content intent. It repeats the channel or pre-O
                // alert settings of the main builder.
                summaryBuilder = new NotificationCompat.Builder(context, getChannelId());
                if (timeout != -1)
                    summaryBuilder.setTimeoutAfter(timeout);
                summaryBuilder.setColorized(colorized);
            } else {
                summaryBuilder = new NotificationCompat.Builder(context, null);
                summaryBuilder.setPriority(Notification.PRIORITY_MAX);
                summaryBuilder.setVibrate(getVibratePattern());
                summaryBuilder.setLights(getLightColor(), getLedOnTime(), getLedOffTime());
                summaryBuilder.setSound(sound == null ? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION) : sound);
            }

            summaryBuilder.setSmallIcon(getSmallIconId());

            summaryBuilder.setLargeIcon(largeIcon);
            summaryBuilder.setContentTitle(getTitle());
            summaryBuilder.setContentText(getMessage());

            summaryBuilder.setNumber(number);
            summaryBuilder.setShowWhen(true);

            if (getIconColor() != 0) {
                summaryBuilder.setColor(getIconColor());
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                summaryBuilder.setGroup(group);
                summaryBuilder.setGroupSummary(true);
            }
            summaryBuilder.setAutoCancel(true);

            // The summary is posted before the child; posting again with the same groupId replaces
            // the earlier summary.
            notificationManager.notify(groupId, summaryBuilder.build());
        }

        notificationManager.notify(notificationId, notification);
    }


    /**
     * True only when data.imgUrl is non-empty and carries a non-empty title query parameter, as in
     * img/a.png?title=img/b.png. getImageUrl reads that parameter.
     */
    public final boolean hasImageUrlTitle() {
        String url = data.getString("data.imgUrl");
        if (!TextUtils.isEmpty(url)) {
            Uri imgUri = Uri.parse(url);
            String title = imgUri.getQueryParameter("title");
            if (!TextUtils.isEmpty(title)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only the exact value 1, after trimming, counts; a missing key reads as 0.
     */
    public final boolean hasImage() {
        return data.getString("data.img", "0").trim().equals("1");
    }

    /**
     * Payload stored by showNotification and read by every getter and notify method, so it must be
     * set before any of them runs.
     */
    public Bundle data;

    /**
     * Static so that callbacks can call it. The collapsed view shows the title image, which may be
     * null. On S and above this picks the alternate layout, unlike the N checks elsewhere. When
     * data.img is "1", data.imgUrl itself, not getImageUrl, is downloaded again for
     * BigPictureNotificationImageListener.
     */
    public static void showBigPictureNotification(FingerNotification fingerNotification, PendingIntent intent, Bitmap response) {
        RemoteViews contentView;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && isSamsung()) {
            contentView = new RemoteViews(context.getPackageName(), ResourceIds.layout.finger_notification_image_samsung);
        } else {
            contentView = new RemoteViews(context.getPackageName(), ResourceIds.layout.finger_notification_image);
        }
        contentView.setImageViewBitmap(ResourceIds.id.imgPicture, response);
        final NotificationCompat.Builder builder = fingerNotification.buildBuilder(intent);
        if (fingerNotification.hasImage()) {
            BelnoVexManager belnoVexManager = BelnoVexManager.getInstance(context);
            belnoVexManager.getAttachedImageURL(fingerNotification.data.getString("data.imgUrl"), new BigPictureNotificationImageListener(fingerNotification, builder, contentView));
        } else {
            fingerNotification.notifyBigText(builder, contentView);
        }
    }


    /**
     * Posts a system big-picture notification. The bitmap is the collapsed large icon and the
     * expanded picture, bigLargeIcon(null) hides the large icon when expanded, and the message
     * becomes the summary text. setStyle replaces any earlier style, and no group summary is
     * posted.
     */
    public static void notifyBigPicture(FingerNotification fingerNotification, NotificationCompat.Builder builder, Bitmap response) {
        final Notification notification;
        builder.setLargeIcon(response);
        builder.setSubText(fingerNotification.subText);
        final NotificationCompat.BigPictureStyle bigPicture = new NotificationCompat.BigPictureStyle();
        bigPicture.bigLargeIcon((Bitmap) null);
        bigPicture.setBigContentTitle(NotificationCompat.Builder.limitCharSequenceLength(fingerNotification.getRawTitle()));
        bigPicture.bigPicture(response);
        bigPicture.setSummaryText(NotificationCompat.Builder.limitCharSequenceLength(fingerNotification.getMessage()));
        builder.setStyle(bigPicture);

        notification = builder.build();
        final NotificationManager notificationManager = ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        notificationManager.notify(fingerNotification.notificationId, notification);
    }

    /**
     * Completes a custom collapsible notification with a downloaded picture. Without a title
     * image, the collapsed view also shows the picture in img_large_icon. With one, the collapsed
     * view already holds the title image and is left as is.
     */
    public static void notifyBigPictureCustom(FingerNotification fingerNotification, NotificationCompat.Builder builder, RemoteViews contentView, Bitmap bigPictureResponse) {
        final Notification notification;
        builder.setSubText(fingerNotification.subText);
        if (!fingerNotification.hasImageUrlTitle()) {
            contentView.setViewVisibility(ResourceIds.id.img_large_icon, View.VISIBLE);
            contentView.setImageViewBitmap(ResourceIds.id.img_large_icon, bigPictureResponse);
        }

        RemoteViews expandedView;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (isSamsung()) {
                expandedView = new RemoteViews(context.getPackageName(), ResourceIds.layout.finger_notification_material_big_picture_samsung);
            } else {
                expandedView = new RemoteViews(context.getPackageName(), ResourceIds.layout.finger_notification_material_big_picture);
            }
        }else{
            expandedView = new RemoteViews(context.getPackageName(), ResourceIds.layout.finger_notification_material_big_picture);
        }

        expandedView.setTextViewText(ResourceIds.id.txtContents, fingerNotification.getMessage());
        expandedView.setTextColor(ResourceIds.id.txtContents, fingerNotification.getContentColor());
        expandedView.setImageViewBitmap(ResourceIds.id.imgPicture, bigPictureResponse);
        // applyCommonViewStyle writes largeIcon into img_large_icon of this expanded view only,
        // not of the collapsed one.
        fingerNotification.applyCommonViewStyle(expandedView);

        // On N and later the views go through the builder before build. Below N they are assigned
        // directly to the built Notification's fields.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.setCustomContentView(contentView);
            builder.setCustomHeadsUpContentView(contentView);
            builder.setCustomBigContentView(expandedView);
            notification = builder.build();
        } else {
            notification = builder.build();
            notification.headsUpContentView = contentView;
            notification.contentView = contentView;
            notification.bigContentView = expandedView;
        }
        final NotificationManager notificationManager = ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        notificationManager.notify(fingerNotification.notificationId, notification);
    }

    // 제목, 날짜, 아이콘, 글자색, 배경색 등 공통 뷰 스타일 적용
    public final RemoteViews applyCommonViewStyle(RemoteViews contentView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            contentView.setTextViewText(ResourceIds.id.txtTitle, getTitle());
            int defaultTextColor = color == 0 ? Color.parseColor(context.getString(Resources.getSystem().getIdentifier("notification_template_icon_bg", "drawable", "android"))) : color;
            contentView.setTextColor(ResourceIds.id.txtTitle, (textColor != null && textColor.trim().length() != 0) ? Color.parseColor(textColor) : defaultTextColor);

            // Android 12 이상
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                NotificationViewHelper.applyContentContainer(contentView, ResourceIds.id.content_container);
            }
        } else {
            contentView.setInt(ResourceIds.id.layout_circle,
                    "setBackgroundResource",
                    ResourceIds.drawable.notification_icon_view
            );

            try {
                Class<?> remoteviewsClazz = Class.forName("android.widget.RemoteViews");
                //rv.setDrawableParameters(int viewId, boolean targetBackground, int alpha, int colorFilter, Mode mode, int level)
                Method setDrawableParameters = remoteviewsClazz.getMethod("setDrawableParameters", (Class<?>) int.class, boolean.class, (Class<?>) int.class, (Class<?>) int.class, PorterDuff.Mode.class, (Class<?>) int.class);
                setDrawableParameters.invoke(contentView,
                        ResourceIds.id.layout_circle,
                        true,
                        -1,
                        getIconColor(),
                        PorterDuff.Mode.OVERLAY,
                        -1
                );
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

            // Below N, the count is shown only when data.img is 1, and 1000 or more shows as 999+.
            if (hasImage()) {
                if (number > 0) {
                    contentView.setViewVisibility(ResourceIds.id.txtNumber, View.VISIBLE);
                    if (number >= 1000) {
                        contentView.setTextViewText(ResourceIds.id.txtNumber, "999+");
                    } else {
                        contentView.setTextViewText(ResourceIds.id.txtNumber, "" + number);
                    }
                }
            }
        }

        // A blank raw title hides txtTitle instead of falling back to the app label.
        if (TextUtils.isEmpty(getRawTitle()))
            contentView.setViewVisibility(ResourceIds.id.txtTitle, View.GONE);
        else {
            contentView.setViewVisibility(ResourceIds.id.txtTitle, View.VISIBLE);
            contentView.setTextViewText(ResourceIds.id.txtTitle, getRawTitle());
        }

        contentView.setTextViewText(ResourceIds.id.txtSubText, subText);

        contentView.setTextViewText(ResourceIds.id.txtDate,
                FPUtility.getInstance(context).convertDateFormat("yyyy-MM-dd HH:mm:ss", "yy/M/d",
                        data.getString("data.time"))
        );

        contentView.setTextColor(ResourceIds.id.txtTitle, getTitleColor());

        // 접었을때 아래 푸시내용 textColor 변경
        contentView.setTextColor(ResourceIds.id.txtSubText, getContentColor());
        contentView.setTextColor(ResourceIds.id.txtDate, getContentColor());

        // A null largeIcon clears img_large_icon in this view.
        contentView.setImageViewBitmap(ResourceIds.id.img_large_icon, largeIcon);
        contentView.setImageViewResource(ResourceIds.id.img_small_icon, getSmallIconId());


        // bg 변경
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            contentView.setInt(ResourceIds.id.content_container, "setBackgroundColor", Color.parseColor(backgroundColor));
        } else {
            contentView.setInt(ResourceIds.id.container, "setBackgroundColor", Color.parseColor(backgroundColor));
        }

        return contentView;
    }

    /**
     * Posts the custom collapsible notification without a picture, using the given collapsed view
     * plus an expanded layout that holds the full message.
     */
    public final void notifyBigText(NotificationCompat.Builder builder, RemoteViews contentView) {
        builder.setSubText(subText);
        Notification notification;
        RemoteViews expandedView;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (isSamsung()) {
                expandedView = new RemoteViews(context.getPackageName(), ResourceIds.layout.finger_notification_material_big_text_samsung);
            } else {
                expandedView = new RemoteViews(context.getPackageName(), ResourceIds.layout.finger_notification_material_big_text);
            }
        }else{
            expandedView = new RemoteViews(context.getPackageName(), ResourceIds.layout.finger_notification_material_big_text);
        }

        expandedView.setTextViewText(ResourceIds.id.txtBigContents, getMessage());
        expandedView.setTextColor(ResourceIds.id.txtBigContents, getContentColor());
        applyCommonViewStyle(expandedView);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.setCustomContentView(contentView);
            builder.setCustomHeadsUpContentView(contentView);
            builder.setCustomBigContentView(expandedView);

            notification = builder.build();
        } else {
            notification = builder.build();

            notification.headsUpContentView = contentView;
            notification.contentView = contentView;
            notification.bigContentView = expandedView;
        }

        NotificationManager notificationManager = ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        notificationManager.notify(notificationId, notification);
    }

    /**
     * Callers in this class invoke it only on O and later, from createChannel or when no channel
     * exists. The group uses channelGroupId or channel_group_01, and the channel joins that same
     * id. Once a channel id exists, the platform ignores later sound, vibration and light changes
     * for it.
     */
    public final void createChannelAndGroup() {
        NotificationManager notificationManager = context.getSystemService(NotificationManager.class);

        NotificationChannelHelper.prepareGroup();     //그룹
        NotificationChannelGroup group_01 = NotificationChannelHelper.createGroup(Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? null : TextUtils.isEmpty(channelGroupId) ? "channel_group_01" : channelGroupId, Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? null : TextUtils.isEmpty(channelGroupName) ? "알림 그룹" : channelGroupName);
        notificationManager.createNotificationChannelGroup(group_01);

        NotificationChannelHelper.prepareChannel(); // 채널
        NotificationChannel channel = NotificationChannelHelper.createChannel(getChannelId(), Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? null : TextUtils.isEmpty(channelName) ? "알림" : channelName);

        channel.setDescription(Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? null : TextUtils.isEmpty(channelDescription) ? null : channelDescription);

        // 앱 아이콘 마크 표시 (badge) 여부
        channel.setShowBadge(showBadge);

        NotificationChannelHelper.enableLights(channel);
        NotificationChannelHelper.enableVibration(channel);
        channel.setLightColor(getLightColor());
        channel.setVibrationPattern(getVibratePattern());

        NotificationChannelHelper.setSound(channel, sound == null ? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION) : sound);
        channel.setGroup(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? TextUtils.isEmpty(channelGroupId) ? "channel_group_01" : channelGroupId : null);

        NotificationChannelHelper.applyDefaults(channel);
        notificationManager.createNotificationChannel(channel);
    }

    /**
     * A set text color wins. Otherwise the resource color goes through #%08x formatting and back,
     * which yields the same ARGB int.
     */
    public final int getContentColor() {
        int defalutColor = Color.parseColor(String.format("#%08x", context.getResources().getColor(ResourceIds.color.notification_content_color)));
        return (textColor != null && textColor.trim().length() != 0) ? Color.parseColor(textColor) : defalutColor;
    }

    /**
     * Same rule with the title resource color, so a payload font color paints the title and
     * content alike.
     */
    public final int getTitleColor() {
        int defaultColor = Color.parseColor(String.format("#%08x", context.getResources().getColor(ResourceIds.color.notification_title_color)));
        return (textColor != null && textColor.trim().length() != 0) ? Color.parseColor(textColor) : defaultColor;
    }

    /**
     * Builds the title image URL: the file name from the title parameter replaces the file name in
     * the part of data.imgUrl before the first ?. For example, img/a.png?title=x/b.png gives
     * img/b.png, and String.replace swaps every occurrence of the old name in that part. Any
     * exception is printed and the value assigned so far is returned, null if none.
     */
    public final String getImageUrl() {
        String urlStr = data.getString("data.imgUrl");
        String fullImgUrl = null;
        try {
            if (!TextUtils.isEmpty(urlStr)) {
                String rawImgUrl = Uri.parse(Uri.parse(urlStr).getQueryParameter("title")).getLastPathSegment();
                String imgUrls[] = urlStr.split("\\?");
                String originalImgUrl = null;
                for (int i = 0; i < imgUrls.length; i++) {
                    String _str = imgUrls[i];
                    if (i == 0) {
                        originalImgUrl = Uri.parse(_str).getLastPathSegment();
                        fullImgUrl = _str;
                    }
                }
                fullImgUrl = fullImgUrl.replace(originalImgUrl, rawImgUrl);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        FPLogger.d("getFullImageUrl", fullImgUrl);
        return fullImgUrl;
    }

    /**
     * -1, the constructor default, reads the platform config integer; any other value is used as
     * milliseconds.
     */
    public final int getLedOnTime() {
        return lightOnMs == -1 ? context.getResources().getInteger(Resources.getSystem().getIdentifier("config_defaultNotificationLedOn", "integer", "android")) : lightOnMs;
    }

    public final int getLedOffTime() {
        return lightOffMs == -1 ? context.getResources().getInteger(Resources.getSystem().getIdentifier("config_defaultNotificationLedOff", "integer", "android")) : lightOffMs;
    }

    /**
     * -1 reads the platform default LED color string and parses it; otherwise the stored color is
     * returned.
     */
    public final int getLightColor() {
        if (lightColor == -1) {
            return Color.parseColor(context.getString(Resources.getSystem().getIdentifier("config_defaultNotificationColor", "color", "android")));
        } else {
            return lightColor;
        }
    }

    /**
     * Notification id of the group summary; the constructor sets 9999 and notifyWithGroup reads
     * it.
     */
    public int groupId;

}
