/*
 * Static helpers for the room flow, each sending an asynchronous request through the activity's
 * LorlaDorApi and acting in the Retrofit callback. A normal join goes from checkBlockedRoom to
 * entryRoom, reEntryRoom calls entryRoom as owner, and createRoom sends a new room. Both success
 * paths fill the shared Room object from the reply, call nameRegister and swap the given fragment
 * for a GamePlayFragment built from that Room. On most handled errors the passed button is enabled
 * again so the user can retry. setWolfMember picks the wolf count and seats that createRoom sends.
 */
package com.lorlador.sympathy.helper;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.Toast;

import com.lorlador.sympathy.MainActivity;
import com.lorlador.sympathy.R;
import com.lorlador.sympathy.comm.LorlaDorApi;
import com.lorlador.sympathy.view.GamePlayFragment;
import com.lorlador.sympathy.view.MainTopFragment;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MethodSet {

    /**
     * Rejoins as owner after filling language and uuid from preferences. The language is the
     * stored battle language, else the device language, and Japanese is sent as empty: with
     * nothing stored, a device set to "en" sends "en" and one set to "ja" sends nothing.
     */
    public static void reEntryRoom(MainActivity activity, Button btn, LorlaDorApi.Room room, FragmentManager fragmentManager, Fragment fragment, SharedPreferences sp) {
        String lang = sp.getString("languageForBattle", "");
        if (lang.equals("")) {
            lang = Locale.getDefault().getLanguage();
        }
        if (lang.equals("ja")) {
            lang = "";
        }
        room.language = lang;
        room.uuid = sp.getString("uuid", "");

        entryRoom(true, activity, btn, room, fragmentManager, fragment, sp);
    }

    /**
     * Joins room.roomNo and, on success, copies the words, hints, game time and GM setting from
     * the reply into room before opening the play screen. An owner call sends ownerFlag and
     * entryFlag as 0, and any other call sends both as 1.
     */
    public static void entryRoom(Boolean owner, MainActivity activity, Button btn, LorlaDorApi.Room room, FragmentManager fragmentManager, Fragment fragment, SharedPreferences sp) {
        // rom starts at 1 and is cleared only when the reply names the user as one of the two
        // player types.
        room.rom = 1;
        int entryFlag = 1;
        int ownerFlag = 1;
        if (owner) {
            ownerFlag = 0;
            entryFlag = 0;
        }

        room.shoutId = 0;
        // Only values the caller left null are taken from preferences; icon number and color both
        // fall back to the same stored iconPosition.
        if (room.myImageNumber == null) {
            room.myImageNumber = sp.getInt("iconPosition", 0);
        }
        if (room.imgColor == null) {
            room.imgColor = sp.getInt("iconPosition", 0);
        }

        activity.lorlaDorApi.postJoinRoom(room.roomNo, room.myImageNumber, room.imgColor, room.userName, room.language, room.shoutId, room.uuid, ownerFlag, entryFlag).enqueue(new Callback<LorlaDorApi.JoinRoomResponse>() {
            @Override
            public void onResponse(Call<LorlaDorApi.JoinRoomResponse> call, Response<LorlaDorApi.JoinRoomResponse> response) {
                LorlaDorApi.JoinRoomResponse res = response.body();

                // The callback can arrive after the fragment has left the screen, so it stops
                // without touching the UI when the fragment is gone. Errors are checked in order:
                // empty body, full room, missing room, then failed entry. Each one shows a toast
                // and re-enables the button.
                try {
                    //画面チェック
                    if (fragment == null || !fragment.isAdded()) return;
                    if (res == null) {
                        Toast.makeText(fragment.getActivity(), "error, response is null.", Toast.LENGTH_LONG).show();
                        if (btn != null) {
                            btn.setEnabled(true);
                        }
                        return;
                    } else if (res.e != null && res.e.equals("fill")) {
                        Toast.makeText(fragment.getActivity(), "error, filled room.", Toast.LENGTH_LONG).show();
                        if (btn != null) {
                            btn.setEnabled(true);
                        }
                        return;
                    } else if (res.e != null && (res.e.equals("none") || res.e.equals("no"))) {
                        Toast.makeText(fragment.getActivity(), "error, No room.", Toast.LENGTH_LONG).show();
                        if (btn != null) {
                            btn.setEnabled(true);
                        }
                        return;
                    } else if (res.result != null && res.result.equals("failed")) {
                        Toast.makeText(fragment.getActivity(), "error, entry failed.", Toast.LENGTH_LONG).show();
                        if (btn != null) {
                            btn.setEnabled(true);
                        }
                        return;
                    }
                    // Owner status needs both the owner argument and server userId 1, so an owner
                    // given any other id, or a non-owner given id 1, is not owner.
                    if (res.userId != 1 || !owner) {
                        room.owner = false;
                    } else {
                        room.owner = true;
                    }
                    room.userId = res.userId;
                    room.subject = res.subject;
                    room.worf_word = res.worf_word;
                    room.villager_word = res.villager_word;
                    room.hint_1 = res.hint_1;
                    room.hint_2 = res.hint_2;
                    room.hint_3 = res.hint_3;
                    room.gameTime = res.gameTime;
                    room.createDate = res.createDate;
                    room.gm = res.gm;
                    // Any userType other than these two values leaves rom at 1.
                    if (res.userType.equals("player")) {
                        room.rom = 0;
                    } else if (res.userType.equals("playerreEntryUser")) {
                        room.rom = 0;
                    } else {
                        room.rom = 1;
                    }
                } catch (NullPointerException ex) {
                    Toast.makeText(fragment.getActivity(), "Error, response is not correct.", Toast.LENGTH_LONG).show();
                    if (btn != null) {
                        btn.setEnabled(true);
                    }
                    return;
                }
                // The name and icon registration is sent before the screen switch, and its result
                // is not awaited.
                MethodSet.nameRegister(activity, sp);
                // Remove and replace share one transaction, so the old fragment is taken out as
                // the play screen goes in.
                fragmentManager.beginTransaction().remove(fragment).replace(R.id.main_activity_content_wrap, GamePlayFragment.newInstance(room)).commit();
            }

            @Override
            public void onFailure(Call<LorlaDorApi.JoinRoomResponse> call, Throwable t) {
                // A network failure gets the same fragment check, then a toast and the button
                // back.
                if (fragment == null || !fragment.isAdded()) return;
                Toast.makeText(fragment.getActivity(), "error, network is not correct.", Toast.LENGTH_LONG).show();

                if (btn != null) {
                    btn.setEnabled(true);
                }
            }
        });
    }

    /**
     * Asks the server whether this user and the room block each other. entryRoom is called only
     * when result is "success" and blocked is 0.
     */
    public static void checkBlockedRoom(Boolean owner, MainActivity activity, Button btn, LorlaDorApi.Room room, FragmentManager fragmentManager, Fragment fragment, SharedPreferences sp){
        room.uuid = sp.getString("uuid", "");
        activity.lorlaDorApi.postRoomBlockInfo(room.uuid, room.roomNo).enqueue(new Callback<LorlaDorApi.RoomBlockInfoResult>() {
            @Override
            public void onResponse(Call<LorlaDorApi.RoomBlockInfoResult> call, Response<LorlaDorApi.RoomBlockInfoResult> response) {

                //画面チェック
                LorlaDorApi.RoomBlockInfoResult res = response.body();
                if (fragment == null || !fragment.isAdded() || res == null) return;

                if(res.result == null || !res.result.equals("success")) {
                    Toast.makeText(fragment.getActivity(), "error, block result is " + res.result, Toast.LENGTH_LONG).show();
                    if (btn != null) {
                        btn.setEnabled(true);
                    }
                    return;
                }

                //ブロックされている場合は入室不可
                if(res.data.blocked != 0){
                    Toast.makeText(fragment.getActivity(), R.string.alert_blockedRoomUser, Toast.LENGTH_LONG).show();
                    if (btn != null) {
                        btn.setEnabled(true);
                    }
                    return;
                }

                // A nonzero blocking value only warns; the join still goes ahead.
                if(res.data.blocking != 0){
                    Toast.makeText(fragment.getActivity(), R.string.alert_blockingUserExist, Toast.LENGTH_LONG).show();
                }

                MethodSet.entryRoom(owner,activity,btn,room,fragmentManager,fragment,sp);
            }

            @Override
            public void onFailure(Call<LorlaDorApi.RoomBlockInfoResult> call, Throwable t) { }
        });
    }

    /**
     * Sends every setting of the new room with shoutId forced to 0 and the stored uuid. The reply
     * must carry roomNo, userId and createDate, or the attempt counts as failed.
     */
    public static void createRoom(Button btn, MainActivity activity, LorlaDorApi.Room room, FragmentManager fragmentManager, Fragment fragment, SharedPreferences sp) {
        room.uuid = sp.getString("uuid", "");
        room.shoutId = 0;
        // userName and myImageNumber are each passed twice and the fixed string "createNewRoom"
        // fills one argument, so the order must match the parameters of postCreateRoom.
        activity.lorlaDorApi.postCreateRoom(room.myImageNumber, room.imgColor, room.userName, room.capacity, room.worfNum, room.worfPerson, room.worf_word, room.villager_word, room.hint_1, room.hint_2, room.hint_3, room.gameTime, room.shoutId, room.language, room.free, room.uuid, room.gm, room.userName,room.title, room.comment, "createNewRoom",room.seniorroom, room.sexyroom, room.specialroom, room.franklyroom,room.myImageNumber).enqueue(new Callback<LorlaDorApi.CreateRoomResponse>() {
            @Override
            public void onResponse(Call<LorlaDorApi.CreateRoomResponse> call, Response<LorlaDorApi.CreateRoomResponse> response) {

                LorlaDorApi.CreateRoomResponse res = response.body();

                //画面チェック
                if (fragment == null || !fragment.isAdded()) return;

                if (res == null) {
                    Toast.makeText(activity, "error, response is null.", Toast.LENGTH_LONG).show();
                    if (btn != null) {
                        btn.setEnabled(true);
                    }
                    return;
                }

                if (res != null && res.roomNo != null && res.userId != null && res.createDate != null) {

                    // Stores the room number, user id and chosen settings; apply writes to disk in
                    // the background, but the values can be read back at once.
                    sp.edit()
                            .putString("createDate", res.createDate)
                            .putInt("roomNo", res.roomNo)
                            .putInt("userId", res.userId)
                            .putInt("worfNum", room.worfNum)
                            .putInt("capacity", room.capacity)
                            .putInt("genreIndex",room.genreIndex)
                            .putInt("sexy",room.sexy)
                            .putInt("likely",room.likely)
                            .apply();
                    // Words and hints are saved under the make_ keys only when gm is nonzero.
                    if(!(room.gm == 0)){
                        sp.edit()
                                .putString("make_villager_word",room.villager_word)
                                .putString("make_worf_word",room.worf_word)
                                .putString("make_hint_1",room.hint_1)
                                .putString("make_hint_2",room.hint_2)
                                .putString("make_hint_3",room.hint_3)
                                .apply();
                    }
                    // The server's roomNo and userId replace the local ones before the Room is
                    // handed to the play screen.
                    room.userId = res.userId;
                    room.roomNo = res.roomNo;
                    room.subject = res.subject;
                    room.createDate = res.createDate;

                    MethodSet.nameRegister(activity, sp);
                    fragmentManager.beginTransaction().remove(fragment).replace(R.id.main_activity_content_wrap, GamePlayFragment.newInstance(room)).commit();
                } else {
                    Toast.makeText(activity, "error, response is null.", Toast.LENGTH_LONG).show();
                    if (btn != null) {
                        btn.setEnabled(true);
                    }
                }
            }

            @Override
            public void onFailure(Call<LorlaDorApi.CreateRoomResponse> call, Throwable t) {
                // A creation failure shows no toast; if the fragment is still added, the button is
                // just enabled again.
                if (fragment == null || !fragment.isAdded()) return;
                if (btn != null) {
                    btn.setEnabled(true);
                }
            }
        });
    }

    /**
     * Sets worfNum when it is 0 and rebuilds worfPerson as comma-separated seat numbers.
     */
    public static void setWolfMember(LorlaDorApi.Room room) {
        room.worfPerson = "";
        Random rnd = new Random();
        int wolvesLeft = 0;
        if (room.worfNum == 0) {
            // 1/10 chance of no wolf, otherwise up to half of the other players
            int wolfCount = rnd.nextInt(10);
            if (wolfCount != 0) {
                // For capacity 7 this calls nextInt(3), giving 1 to 3 wolves; capacity must be at
                // least 3 here, since nextInt(0) throws IllegalArgumentException.
                wolfCount = rnd.nextInt(((room.capacity - 1) / 2)) + 1;
            }
            room.worfNum = wolfCount;
            wolvesLeft = wolfCount;
        } else {
            wolvesLeft = room.worfNum;
        }
        // With no wolves, worfPerson gets a fixed marker string instead of a list of numbers.
        if (room.worfNum == 0) {
            room.worfPerson = "なし";
        } else {
            ArrayList<Integer> pickedNos = new ArrayList<>();
            while (wolvesLeft > 0) {
                // Seat numbers run from 1 to capacity, or from 2 to capacity+1 when gm is nonzero.
                int wolfNo = rnd.nextInt(room.capacity) + 1;
                if(room.gm != 0){
                    wolfNo = wolfNo + 1;
                }

                // Repeated numbers are drawn again, so worfNum must not exceed capacity or the
                // loop never ends. For two wolves, draws of 3, 3 and 5 give "3,5".
                if (pickedNos.indexOf(wolfNo) != -1) continue;
                wolvesLeft--;
                if (room.worfPerson.equals("")) {
                    room.worfPerson = String.valueOf(wolfNo);
                } else {
                    room.worfPerson = room.worfPerson + "," + String.valueOf(wolfNo);
                }
                pickedNos.add(wolfNo);
            }
        }
    }

    /**
     * Turns on the action bar's up button and sets canGoBack, then in two transactions removes the
     * fragment and puts a MainTopFragment in the content area.
     */
    public static void returnTop(MainActivity activity, FragmentManager fragmentManager, Fragment fragment){
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setDisplayShowHomeEnabled(true);
        activity.canGoBack = true;

        fragmentManager.beginTransaction().remove(fragment).commit();
        fragmentManager.beginTransaction().replace(R.id.main_activity_content_wrap, new MainTopFragment()).commit();
    }

    /**
     * Sends the stored uuid, key, user name and icon position; both the reply and any failure are
     * ignored.
     */
    public static void nameRegister(MainActivity activity, SharedPreferences sp) {
        String uuid = sp.getString("uuid", "");
        String uuid_key = sp.getString("uuid_key", "");
        String userName = sp.getString("userName", "");
        int iconPosition = sp.getInt("iconPosition", 0);
        activity.lorlaDorApi.postNameIconForShout(uuid, uuid_key, userName, iconPosition).enqueue(new Callback<LorlaDorApi.ShoutResult>() {
            @Override
            public void onResponse(Call<LorlaDorApi.ShoutResult> call, Response<LorlaDorApi.ShoutResult> response) {
            }

            @Override
            public void onFailure(Call<LorlaDorApi.ShoutResult> call, Throwable t) {
            }
        });
    }

    /**
     * Sends a friend request from userId to friendId, and nothing is sent when the two are equal.
     * The alreadySend and alreadyFriend codes are shown as the raw code, inputError as a version
     * message, and any other code shows nothing.
     */
    public static void friendAction(MainActivity activity, Fragment fragment, SharedPreferences sp, String userId, String friendId){
        if(userId.equals(friendId)){
            return;
        }

        String uuid_key = sp.getString("uuid_key", "");
        activity.lorlaDorApi.postFriendAction(userId, uuid_key, friendId).enqueue(new Callback<LorlaDorApi.Result>() {
            @Override
            public void onResponse(Call<LorlaDorApi.Result> call, Response<LorlaDorApi.Result> response) {
                if (fragment == null || !fragment.isAdded() || response.body() == null) return;
                if(response.body().e.equals("alreadySend") || response.body().e.equals("alreadyFriend")){
                    Toast.makeText(fragment.getActivity(), response.body().e, Toast.LENGTH_LONG).show();
                } else if (response.body().e.equals("inputError")){
                    Toast.makeText(fragment.getActivity(), "Error. Target user is not a compatible version", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<LorlaDorApi.Result> call, Throwable t) { }
        });
    }

    public static void saveRoom(LorlaDorApi.Room room, SharedPreferences sp){
    }

    public static void saveAvatar(LorlaDorApi.Room room, SharedPreferences sp){
    }
}
