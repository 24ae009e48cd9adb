/*
 * Declares the HTTP contract between the app and its game server as a Retrofit service interface,
 * together with the reply classes that the JSON answers are bound to. Each method maps to a POST
 * to a server script, and all of them except the test call send their parameters as a form-encoded
 * body. Every path begins with a slash, so Retrofit resolves it against the host root of the base
 * URL and drops any path the base URL carries. Calling a method only builds a Call; nothing is
 * sent until the caller executes or enqueues it, and a Call can run only once, so a retry needs
 * clone(). The nested reply classes are plain Jackson beans whose public field names must equal
 * the JSON keys, and all top-level ones ignore keys they do not declare.
 */
package com.lorlador.sympathy.comm;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface LorlaDorApi {
    /** テスト*/
    @POST("/test_rm/test.php")
    Call<Testv> test();

    /** Version check*/
    @FormUrlEncoded
    @POST("/sqlAction_lorlador/ww_versionCheck_new_android.php")
    Call<VersionCheckResponce> postVersionCheck(
            @Field("nowVersion") String nowVersion,
            @Field("lorlador") String lorlador);


    /** Registering shout_ranking*/
    @FormUrlEncoded
    @POST("/sqlAction_lorlador/ww_regist_user_info.php")
    Call<Result> postRankingUUID(
            @Field("keyWord") String keyWord,
            @Field("uuid") String uuid,
            @Field("imgNo") int imgNo,
            @Field("userName") String userName,
            @Field("imgColor") int imgColor);

    /** Set_Token*/
    @FormUrlEncoded
    @POST("/sqlAction_lorlador/ww_setToken.php")
    Call<Result> postSetToken(
            @Field("token") String token,
            @Field("uuid") String uuid,
            @Field("uuid_key") String uuidKey,
            @Field("oldtoken") String oldToken);

    /** Post Message Send Block*/
    @FormUrlEncoded
    @POST("/sqlAction_lorlador/ww_send_block.php")
    Call<Result> postBlockId(
            @Field("user_uuid") String userUuid,
            @Field("blocked_uuid") String blockedUuid,
            @Field("state") int state);

    /** End game*/
    @FormUrlEncoded
    @POST("/sqlAction_lorlador/ww_setGameFinishTime.php")
    Call<Result> postSetGameTerminate(
            @Field("roomNo") Integer roomNo,
            @Field("keyWord") String keyWord,
            @Field("userId") Integer userId
    );

    /** Wolf vote*/
    @FormUrlEncoded
    @POST("/sqlAction_lorlador/ww_worfVote.php")
    Call<Result> postVote(
            @Field("roomNo") Integer roomNo,
            @Field("userId") Integer userId,
            @Field("voteNo") Integer voteNo
    );

    /** vote_end_Check*/
    @FormUrlEncoded
    @POST("/sqlAction_lorlador/ww_worfVoteResult_OnlyVote.php")
    Call<List<VoteResult>> postVoteEndCheck(
            @Field("roomNo") Integer roomNo
    );

    /** Start Chat(get Game Chat Content)**/
    @FormUrlEncoded
    @POST("/sqlAction_lorlador/ww_chatRead_v2.php")
    Call<List<ChatReadMessageResponse>> postChatRead(
            @Field("roomNo") Integer roomNo,
            @Field("readLine") Integer readLine,
            @Field("userId") Integer userId,
            @Field("rom") Integer rom
    );

    /** Get Chat Content End**/
    @FormUrlEncoded
    @POST("/sqlAction_lorlador/ww_getChatAll.php")
    Call<List<ChatReadMessageResponse>> postChatAllRead(
            @Field("keyWord") String keyWord,
            @Field("roomNo") Integer roomNo,
            @Field("userId") Integer userId,
            @Field("rom") Integer rom
    );

    /** Send Chat Content**/
    @FormUrlEncoded
    @POST("/sqlAction_lorlador/ww_chatSend.php")
    Call<Result> postChatSend(
            @Field("message") String message,
            @Field("roomNo") Integer roomNo,
            @Field("myImageNumber") Integer myImageNumber,
            @Field("imgColor") Integer imgColor,
            @Field("userId") Integer userId,
            @Field("userName") String userName,
            @Field("language") String language,
            @Field("message_type") String messageType,
            @Field("content_no") Integer contentNo,
            @Field("uuid") String uuid
    );

    /** timechange **/
    @FormUrlEncoded
    @POST("/sqlAction_lorlador/ww_changeGameFinishTime_ver2.php")
    Call<Result> postSetGameTime(
            @Field("roomNo") Integer roomNo,
            @Field("currentRoomCreateDate") String currentRoomCreateDate,
            @Field("state") String state
    );

    /** get current Room GameTimeChangeVote*/
    @FormUrlEncoded
    @POST("/sqlAction_lorlador/ww_time_change_vote.php")
    Call<GetTimeVoteResponse> postSetTimeChangeVote(
            @Field("roomNo") Integer roomNo,
            @Field("userId") Integer userId,
            @Field("requestType") String requestType
    );

    //game_Time Info Get
    @FormUrlEncoded
    @POST("/sqlAction_lorlador/ww_getGameTimeInfo.php")
    Call<GetTimeInfoResponse> postGetGameTimeInfo(
            @Field("roomNo") Integer roomNo);


    /** Room entry members**/
    @FormUrlEncoded
    @POST("/sqlAction_lorlador/ww_entryMember.php")
    Call<List<EntryMember>> postEntryMember(
            @Field("roomNo") Integer roomNo);

    /**
     *現在の部屋情報を再送し部屋に入室する
     **/
    @FormUrlEncoded
    @POST("/sqlAction_lorlador/ww_reEntryRoom.php")
    Call<Result> postReEntryRoom(
            @Field("currentRoomNo") Integer currentRoomNo,
            @Field("currentRoomUserId") Integer currentRoomUserId,
            @Field("currentRoomCreateDate") String currentRoomCreateDate,
            @Field("language") String language
    );


    /**
     * 任意のワード番号の部屋を取得する
     **/
    @FormUrlEncoded
    @POST("/sqlAction_lorlador/ww_checkNextRoom.php")
    Call<Result> postCheckNextRoom(
            @Field("nowRoomNo") Integer nowRoomNo);

    /**
     * 部屋を作成する(GM to GM)
     **/
    @FormUrlEncoded
    @POST("/sqlAction_lorlador/ww_createNextRoom.php")
    Call<CreateRoomResponse> postCreateNextRoom(
            @Field("myImageNumber") Integer myImageNumber,
            @Field("imgColor") Integer imgColor,
            @Field("userName") String userName,
            @Field("capacity") Integer capacity,
            @Field("worfNum") Integer worfNum,
            @Field("worfPerson") String worfPerson,
            @Field("worf_word") String wolfWord,
            @Field("villager_word") String peopleWord,
            @Field("hint_1") String hint1,
            @Field("hint_2") String hint2,
            @Field("hint_3") String hint3,
            @Field("gameTime") Integer gameTime,
            @Field("shoutId") Integer shoutId,
            @Field("nowRoomNo") Integer nowRoomNo,
            @Field("language") String language,
            @Field("room_title") String roomTitle,
            @Field("keyWord") String keyWord,
            @Field("free") int free,
            @Field("uuid") String shout_uuid,
            @Field("gm") int gm,
            @Field("host_name") String authorName,
            @Field("room_title") String repeatedRoomTitle,
            @Field("room_description") String description
    );

    /**
     * 部屋を作成する
     **/
    @FormUrlEncoded
    @POST("/sqlAction_lorlador/ww_createroom_new.php")
    Call<CreateRoomResponse> postCreateRoom(
            @Field("myImageNumber") Integer myImageNumber,
            @Field("imgColor") Integer imgColor,
            @Field("userName") String userName,
            @Field("capacity") Integer capacity,
            @Field("worfNum") Integer worfNum,
            @Field("worfPerson") String worfPerson,
            @Field("worf_word") String wolfWord,
            @Field("villager_word") String peopleWord,
            @Field("hint_1") String hint1,
            @Field("hint_2") String hint2,
            @Field("hint_3") String hint3,
            @Field("gameTime") Integer gameTime,
            @Field("shoutId") Integer shoutId,
            @Field("language") String language,
            @Field("free") int free,
            @Field("uuid") String shout_uuid,
            @Field("gm") int gm,
            @Field("host_name") String authorName,
            @Field("room_title") String roomTitle,
            @Field("room_description") String description,
            @Field("keyWord") String keyWord,
            @Field("senior") Integer senior,
            @Field("sexy") Integer sexy,
            @Field("special") Integer special,
            @Field("frankly") Integer frankly,
            @Field("room_icon_image_number") Integer room_icon_image_number);

    /**
     * PHP ver.room also Join the restart
     * 部屋にも参加・再開する
     **/
    @FormUrlEncoded
    @POST("/sqlAction_lorlador/ww_room_and_reEntryRoom.php")
    Call<JoinRoomResponse> postJoinRoom(
            @Field("roomNo") Integer roomNo,
            @Field("myImageNumber") Integer myImageNumber,
            @Field("imgColor") Integer imgColor,
            @Field("userName") String userName,
            @Field("language") String language,
            @Field("shoutId") Integer shoutId,
            @Field("uuid") String shout_uuid,
            @Field("romMode") Integer romMode,
            @Field("romSelect") Integer romSelect
    );

    /**
     * (audience) exist_In_Room
     * 部屋にユーザが存在しているかを検索する
     **/
    @FormUrlEncoded
    @POST("/sqlAction_lorlador/ww_existInRoom.php")
    Call<ExistInRoomResponse> postExistInRoom(
            @Field("roomNo") Integer roomNo
    );


    /** GM settime*/
    @FormUrlEncoded
    @POST("/sqlAction_lorlador/ww_setGameFinishTime_ver2.php")
    Call<Result> postSetGameFinishTime(
            @Field("roomNo") Integer roomNo,
            @Field("currentRoomCreateDate") String currentRoomCreateDate,
            @Field("gameTime") Integer gameTime
    );

    /** vote result Get vote Result (GM Get)**/
    @FormUrlEncoded
    @POST("/sqlAction_lorlador/ww_worfVoteResult.php")
    Call<List<VoteResult>> postVoteResult(
            @Field("roomNo") Integer roomNo);

    /** / GM give approval of reversal*/
    @FormUrlEncoded
    @POST("/sqlAction_lorlador/ww_gm_reversal.php")
    Call<Result> postGMSetReversal(
            @Field("gmReversal") int gmReversal,
            @Field("roomNo") int roomNo,
            @Field("currentRoomCreateDate") String currentRoomCreateDate
    );


    /** / GM get current Room Information*/
    @FormUrlEncoded
    @POST("/sqlAction_lorlador/ww_room_info.php")
    Call<GMRoomInfo> postGetGMRoomInfo(
            @Field("roomNo") int roomNo,
            @Field("currentRoomCreateDate") String currentRoomCreateDate
    );

    /** /Post Message Send Block Release*/
    @FormUrlEncoded
    @POST("/sqlAction_lorlador/ww_block_release.php")
    Call<Result> postBlockRelease(
            @Field("user_uuid") String userUuid,
            @Field("blocked_uuid") String blockedUuid,
            @Field("delete_all") String deleteAll
    );

    /** Get my score */
    @FormUrlEncoded
    @POST("/sqlAction_lorlador/ww_checkMyScore.php")
    Call<MyScore> postCheckMyScore(
            @Field("uuid") String uuid,
            @Field("keyWord") String keyWord
    );

    /** Get score ranking */
    @FormUrlEncoded
    @POST("/sqlAction_lorlador/ww_checkOurScore_new.php")
    Call<RankingBoard> postScoreRanking
    (       @Field("keyWord") String keyWord,
            @Field("limitNumBg") int limitNumBg,
            @Field("limitNum") int limitNum,
            @Field("category") String category
    );

    /** Get interval ranking*/
    @FormUrlEncoded
    @POST("/sqlAction_lorlador/ww_intaval_our_rank_simple.php")
    Call<RankingBoard> postScoreIntervalRanking
    (       @Field("keyWord") String keyWord,
            @Field("limitNumBg") int limitNumBg,
            @Field("limitNum") int limitNum,
            @Field("category") String category
    );

    /** Cheering point vote*/
    @FormUrlEncoded
    @POST("/sqlAction_lorlador/ww_fund_vote.php")
    Call<Result> postCheeringPointVote
    (
            @Field("roomNo") int roomNo,
            @Field("userId") int userId,
            @Field("uuid") String uuid,
            @Field("userName") String userName,
            @Field("imgNo") int imgNo,
            @Field("imgColor") int imgColor,
            @Field("score_off_c") int score_off_c,
            @Field("score_on_c") int score_on_c,
            @Field("keyWord") String keyWord
    );

    /** Score vote */
    @FormUrlEncoded
    @POST("/sqlAction_lorlador/ww_socore_vote.php")
    Call<Result> postScoreVote
    (
            @Field("roomNo") int roomNo,
            @Field("userId") int userId,
            @Field("uuid") String uuid,
            @Field("userName") String userName,
            @Field("imgNo") int imgNo,
            @Field("imgColor") int imgColor,
            @Field("score_off_a") int score_off_a,
            @Field("score_off_b") int score_off_b,
            @Field("score_off_c") int score_off_c,
            @Field("score_on_a") int score_on_a,
            @Field("score_on_b") int score_on_b,
            @Field("score_on_c") int score_on_c,
            @Field("keyWord") String keyWord
    );

    /** Users who have blocked me*/
    @FormUrlEncoded
    @POST("/sqlAction_lorlador/ww_myblocked_list.php")
    Call<CheckBlockResult> postCheckBlocked(
            @Field("uuid") String uuid);

    /** Users I have blocked*/
    @FormUrlEncoded
    @POST("/sqlAction_lorlador/ww_myblock_list.php")
    Call<CheckBlockResult> postCheckBlock(
            @Field("uuid") String uuid);

    /** postCheckBanId*/
    @FormUrlEncoded
    @POST("/sqlAction_lorlador/ww_checkBanId_v2.php")
    Call<CheckBanResult> postCheckBanId(
            @Field("id") String id);

    /** Room Check Block*/
    @FormUrlEncoded
    @POST("/sqlAction_lorlador/ww_room_block_info.php")
    Call<RoomBlockInfoResult> postRoomBlockInfo(
            @Field("uuid") String uuid,
            @Field("roomNo") int roomNo);

    /** Room user info*/
    @FormUrlEncoded
    @POST("/sqlAction_lorlador/ww_room_user_info.php")
    Call<GetUUIDResult> postRoomUserInfo(
            @Field("roomNo") int roomNo);

    /** Search free room*/
    @FormUrlEncoded
    @POST("/sqlAction_lorlador/ww_searchFreeRoom.php")
    Call<FreeRoomExist> postSearchFreeRoom(
            @Field("keyWord") String keyWord,
            @Field("state") String state,
            @Field("language") String language);

    /** Shout free Match Available*/
    @FormUrlEncoded
    @POST("/sqlAction_lorlador/ww_checkFreeMatchAvailable.php")
    Call<FreeMatchAvailable> postFreeMatchAvailable(
            @Field("keyWord") String keyWord);

    /** Check shout ID*/
    @FormUrlEncoded
    @POST("/sqlAction_lorlador/ww_checkid_for_shout_new.php")
    Call<ShoutResult> postCheckIdForShout(
            @Field("name") String name,
            @Field("pass") String pass,
            @Field("uuid") String uuid);

    /**
     * Posts the requested ID, password and device uuid. The reply binds to ShoutResult, the same
     * class postCheckIdForShout and postNameIconForShout use, so callers read e, uuid, uuid_key,
     * shoutID and myName the same way for all three calls. A null argument is omitted from the
     * body rather than sent as an empty value.
     */
    @FormUrlEncoded
    @POST("/sqlAction_lorlador/ww_createid_for_shout.php")
    Call<ShoutResult> postCreateIdForShout(
            @Field("createId") String createId,
            @Field("createPass") String createPass,
            @Field("uuid") String uuid);

    /**
     * Sends one friend chat message, with uuid_key passed next to my_uuid as in the other friend
     * calls below. iconNo and contentsNo are primitive ints, so they are always present in the
     * body, 0 included. The reply is SendChatResult, which holds only the create string, not the
     * Result pair used by the game chat send.
     */
    @FormUrlEncoded
    @POST("/sqlAction_lorlador/ww_friendChatSend_v2.php")
    Call<SendChatResult> postFriendChatSend(
            @Field("message") String message,
            @Field("my_uuid") String my_uuid,
            @Field("uuid_key") String uuid_key,
            @Field("friend_uuid") String friend_uuid,
            @Field("room_uuid") String room_uuid,
            @Field("receive_uuid") String receive_uuid,
            @Field("iconNo") int iconNo,
            @Field("messageType") String messageType,
            @Field("contentsNo") int contentsNo
    );

    /**
     * The reply is bound straight to ArrayList<ShoutChatLine>, so the server body must be a
     * top-level JSON array. Because readLine is an int, it is always sent; a caller that has read
     * nothing yet must pass its own starting value explicitly.
     */
    @FormUrlEncoded
    @POST("/sqlAction_lorlador/ww_friendChatRead.php")
    Call<ArrayList<ShoutChatLine>> postFriendChatRead(
            @Field("my_uuid") String my_uuid,
            @Field("uuid_key") String uuid_key,
            @Field("friend_uuid") String friend_uuid,
            @Field("readLine") int readLine,
            @Field("room_uuid") String room_uuid
    );

    /**
     * Object-shaped holder for friend chat rows: an e string next to the lines under result, each
     * line using the ShoutChatLine fields.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    class ShoutFriendChat {
        public String e;
        /**
         * Null when the JSON has no result key; an empty array binds to an empty list instead.
         */
        public ArrayList<ShoutChatLine> result;
    }

    /** Get friend info*/
    @FormUrlEncoded
    @POST("/sqlAction_lorlador/ww_getFriend.php")
    Call<ArrayList<Friend>> postGetFriendInfo(
            @Field("my_uuid") String my_uuid,
            @Field("uuid_key") String uuid_key,
            @Field("state") String state
    );

    /**
     * Sends a friend action from my_uuid toward friend_uuid. Unlike postDeleteFriendAction it
     * carries no state field, and the answer is the shared Result pair.
     */
    @FormUrlEncoded
    @POST("/sqlAction_lorlador/ww_sendFriendAction.php")
    Call<Result> postFriendAction(
            @Field("my_uuid") String my_uuid,
            @Field("uuid_key") String uuid_key,
            @Field("friend_uuid") String friend_uuid
    );

    /**
     * Takes the same three identity fields as postFriendAction plus a state string that is passed
     * through unchanged. Nothing on the client side limits which state values may be sent.
     */
    @FormUrlEncoded
    @POST("/sqlAction_lorlador/ww_deleteFriend.php")
    Call<Result> postDeleteFriendAction(
            @Field("my_uuid") String my_uuid,
            @Field("uuid_key") String uuid_key,
            @Field("friend_uuid") String friend_uuid,
            @Field("state") String state
    );

    /**
     * Posts a new display name and icon number for the caller. The reply reuses ShoutResult, so
     * myName can be read back from the same class that the ID calls fill.
     */
    @FormUrlEncoded
    @POST("/sqlAction_lorlador/ww_myProfilePost.php")
    Call<ShoutResult> postNameIconForShout(
            @Field("my_uuid") String my_uuid,
            @Field("uuid_key") String uuid_key,
            @Field("myName") String myName,
            @Field("myIconNo") int myIconNo
    );

    /**
     * Reuses the Friend class for the reply rows, so any Friend field this endpoint leaves out
     * stays null for strings and 0 for ints.
     */
    @FormUrlEncoded
    @POST("/sqlAction_lorlador/ww_getFriendGroupMember.php")
    Call<ArrayList<Friend>> postGetFriendGroupMember(
            @Field("my_uuid") String my_uuid,
            @Field("uuid_key") String uuid_key,
            @Field("friend_uuid") String friend_uuid,
            @Field("room_uuid") String room_uuid
    );

    /**
     * Reply of the test call; only result and ip are mapped, and any other keys are dropped.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    class Testv {
        public String result;
        public String ip;
    }

    /**
     * Generic reply shared by most write calls. Both e and result are strings, so callers compare
     * text rather than numbers, and each one is null when the server leaves it out.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    class Result {
        public String e;
        public String result;
    }

    /**
     * Returned by both postCreateRoom and postCreateNextRoom.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    class CreateRoomResponse {
        /**
         * roomNo and userId are boxed Integers, so they stay null if missing, and unboxing them
         * without a check throws a NullPointerException.
         */
        public Integer roomNo;
        public String createDate;
        public String subject;
        public Integer userId;
    }

    /**
     * Reply of postJoinRoom. It brings back the room's game setup (words, hints, game time, title
     * and description) together with the joining user's id and type.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    class JoinRoomResponse {
        public String e;
        public String result;
        public Integer gameTime;
        public String createDate;
        public String subject;
        public Integer userId;
        public String userType;
        public String worf_word;
        public String villager_word;
        public String hint_1;
        public String hint_2;
        public String hint_3;
        /**
         * gm and the four room flags below are primitive ints, so a missing key reads as 0, unlike
         * the boxed gameTime and userId, which read as null.
         */
        public int gm;
        /**
         * Four flags declared on one line. Their names match the ints kept on Room, so values can
         * be copied across field by field.
         */
        public int franklyroom, seniorroom,sexyroom,specialroom;
        public String room_title;
        public String room_description;
    }

    /**
     * Both counts are boxed. Before comparing existNum with capacity (for example 4 against 5),
     * check that neither one is null.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    class ExistInRoomResponse {
        public Integer existNum;
        public Integer capacity;
    }

    /**
     * One member row, returned as a top-level array by postEntryMember and also held in
     * Room.members and GetUUIDResult. Jackson builds it with the no-arg constructor, so voteCount
     * and isWolf keep their initial 0 and false unless the JSON carries keys with those exact
     * names. After binding, the app can set them itself.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    class EntryMember {
        public Integer roomNo;
        public String userName;
        public Integer userId;
        /**
         * imgNo and imgColor are ints and fall back to 0, while roomNo, userId and shoutId are
         * boxed and fall back to null.
         */
        public int imgNo;
        public int imgColor;
        public Integer shoutId;
        public String uuid;
        public Integer voteCount = 0;
        public boolean isWolf = false;
    }

    /**
     * Timing block inside GetTimeInfoResponse. The start, finish and now values stay raw strings
     * and are never parsed here.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    class ResultTime {
        public String status;
        public String start_time;
        public String finish_time;
        public String now;
        /**
         * A primitive int, so it reads 0 both when the server sends 0 and when it omits the key.
         */
        public int remainingTime;
    }

    /**
     * Wraps ResultTime under result, so the time data sits one level deeper than the strings in
     * Result.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    class GetTimeInfoResponse {
        public ResultTime result;
    }

    /**
     * Reply of postSetTimeChangeVote: a status string plus the vote tally in data, which is null
     * if the server sends none.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    class GetTimeVoteResponse {
        public String result;
        public TimeVoteResponse data;
    }

    /**
     * Tally for a game-time change vote.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    class TimeVoteResponse {
        public int capacity;
        public int voteNum;
        /**
         * A boxed Boolean that is null when absent, so test it with Boolean.TRUE.equals(execution)
         * instead of unboxing it in a condition.
         */
        public Boolean execution;
        public String requestType;
    }

    /**
     * One row from postVoteEndCheck or postVoteResult, both of which expect a top-level array.
     * Every field is boxed and may be null.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    class VoteResult {
        public Integer role;
        public Integer userId;
        public Integer doubtNum;
    }

    /**
     * Reply of postFreeMatchAvailable: a single result string.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    class FreeMatchAvailable {
        public String result;
    }

    /**
     * One room listed under FreeRoomExist.data. Every number is a primitive int, so a missing key
     * reads as 0.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    class FreeRoom {
        /**
         * The leading underscore stays because the field name must equal the JSON key.
         */
        public int _no;
        public int free;
        public int maxNum;
        public int maxRomNum;
        public int gm;
        public String host_name;
        public String room_title;
        public String room_description;

        /**
         * These four ints share their names with the senior, sexy, special and frankly parameters
         * of postCreateRoom.
         */
        public int senior;
        public int sexy;
        public int special;
        public int frankly;
        public String users_uuid;
        public String language;
        public int capacity;
        public int room_icon_image_number;
    }

    /**
     * Reply of postSearchFreeRoom.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    class FreeRoomExist {
        public String result;
        /**
         * Null rather than an empty list when the key is missing, so check it before iterating.
         */
        public ArrayList<FreeRoom> data;
    }

    /**
     * Client-side room state that gathers settings, players, game-phase flags and vote results in
     * one object.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    class Room {
        public String title;
        public Integer roomNo;
        public Integer userId;
        public Integer genreIndex;
        public Integer worfNum;
        public Integer capacity;
        public String uuid;
        public Integer gameTime;
        public String subject;
        public String worf_word;
        public String villager_word;
        public String hint_1;
        public String hint_2;
        public String hint_3;
        public String language;
        public Integer shoutId;
        public Boolean owner;
        public String userName;
        public Integer imgColor;
        public Integer myImageNumber;
        public Integer readLine;
        /**
         * Null until it is assigned. It holds the same EntryMember rows that postEntryMember
         * returns.
         */
        public List<EntryMember> members;
        /**
         * The five phase flags start false, so a new Room reads as not started, not voting and not
         * finished until the code sets them.
         */
        public Boolean gameStarted = false;
        public Boolean chatEnded = false;
        public Boolean voteStarted = false;
        public Boolean voteEnded = false;
        public Boolean gameFinished = false;
        public int abnormal;
        public int likely;

        /**
         * Starts as an empty string rather than null, unlike the other String fields here.
         */
        public String worfPerson = "";
        public int sexy;
        public int sexyroom = 0;
        public int franklyroom = 0;
        public int specialroom = 0;
        public int seniorroom = 0;
        /**
         * Boxed like the phase flags but initialised to false, so it is never null on a freshly
         * built Room.
         */
        public Boolean reversal = false;
        public int gm;
        public String createDate;
        public String comment;

        /*** Vote results**/
        public List<VoteResult> voteResults;

        /**
         * These ints share names with request fields: rom in the chat reads, free in room
         * creation, and romMode and romSelect in postJoinRoom.
         */
        public int rom;
        public int free;
        public int romMode;
        public int romSelect;

    }

    // GM
    @JsonIgnoreProperties(ignoreUnknown = true)
    class GMRoomInfo {
        /**
         * Status string of the GM room info reply.
         */
        public String result;
        /**
         * An array of GMInfo. Before reading data[0], check that the array is neither null nor
         * empty.
         */
        public GMInfo[] data;
    }

    // GM
    @JsonIgnoreProperties(ignoreUnknown = true)
    class GMInfo {
        /**
         * Room settings as reported to the GM. All values are ints or strings except gm_reversal.
         */
        public int capacity;
        public int gm;
        public String host_name;
        public String room_title;
        public String room_description;
        public int free;
        public int worfNum;
        public String worfPerson;
        /**
         * Boxed, unlike the other numbers here, so it is null when absent. postGMSetReversal sends
         * the same setting as a primitive int named gmReversal.
         */
        public Integer gm_reversal;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    class MyScore{
        /**
         * Reply of postCheckMyScore: a status string plus the per-category data.
         */
        public String result;
        public ScoreSet data;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    class ScoreSet{
        /**
         * Six lists named after the score columns used in Score and in postScoreVote. Any list the
         * server omits stays null.
         */
        public ArrayList<Score> score_off_a,score_off_b,score_off_c,score_on_a,score_on_b,score_on_c;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    class Score{
        /**
         * Keeps the JSON key _id as its field name. It is an int, so it is 0 when missing.
         */
        public int _id;
        public int rank;
        public int score_off_a;
        public int score_off_b;
        public int score_off_c;
        public int score_on_a;
        public int score_on_b;
        public int score_on_c;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    class RankingBoard{
        /**
         * Reply shared by postScoreRanking and postScoreIntervalRanking.
         */
        public String result;
        /**
         * A plain array of rows. Its length follows the limitNumBg and limitNum values sent with
         * the request, as the server applies them.
         */
        public Ranking[] data;
    }
    @JsonIgnoreProperties(ignoreUnknown = true)
    class Ranking{
        public int _id;
        public String idStr;
        public int imgNo;
        public String name;
        public int win;
        public int  draw;
        /**
         * win, draw and rate are ints passed through from the server; nothing here derives them.
         */
        public int  rate;
        public int  score_off_a;
        public int  score_off_b;
        public int  score_off_c;
        public int  score_on_a;
        public int  score_on_b;
        public int  score_on_c;
        public int  rank;
        /**
         * The same six score columns repeat with _day, _week and _month suffixes. All are ints, so
         * a column the server leaves out reads 0, not null.
         */
        public int  score_off_a_day;
        public int  score_off_b_day;
        public int  score_off_c_day;
        public int  score_on_a_day;
        public int  score_on_b_day;
        public int  score_on_c_day;
        public int  score_off_a_week;
        public int  score_off_b_week;
        public int  score_off_c_week;
        public int  score_on_a_week;
        public int  score_on_b_week;
        public int  score_on_c_week;
        public int  score_off_a_month;
        public int  score_off_b_month;
        public int  score_off_c_month;
        public int  score_on_a_month;
        public int  score_on_b_month;
        public int  score_on_c_month;
        public int imgColor;
        /**
         * Same key name as the uuid field sent by postCheckMyScore, so a row can be matched to the
         * current user by string equality.
         */
        public String uuid;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    class CheckBanResult {
        /**
         * Reply of postCheckBanId.
         */
        public String result;
        /**
         * Boxed, so null and 0 mean different things; check for null before unboxing.
         */
        public Integer banFlag;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    class CheckBlockResult {
        /**
         * Shared by postCheckBlocked and postCheckBlock, which post the same uuid field to
         * different scripts.
         */
        public String result;
        /**
         * Read user_uuid and blocked_uuid in each row rather than inferring the direction from
         * which call returned it.
         */
        public BlockedUser[] data;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    class BlockedUser {
        public Integer _id;
        public String user_uuid;
        public String blocked_uuid;
        public String name;
        public int imgNo;
        public int imgColor;
        /**
         * state is boxed and matches the state int that postBlockId sends.
         */
        public Integer state;
        public String date;
        public Integer banFlag;
        public String idStr;

        /**
         * The six score columns share names with Score and Ranking. Because they are declared on
         * one line as ints, each one defaults to 0.
         */
        public int score_off_a,score_off_b,score_off_c,score_on_a,score_on_b,score_on_c;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    class RoomBlockInfoResult {
        /**
         * Reply of postRoomBlockInfo: a status string plus the counts in data.
         */
        public String result;
        public Blockinfo data;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    class Blockinfo {
        /**
         * Both are ints and read 0 when absent. Their values come straight from the server and are
         * not interpreted here.
         */
        public int blocked;
        public int blocking;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    class GetUUIDResult {
        /**
         * Reply of postRoomUserInfo.
         */
        public String result;
        /**
         * The member rows sit under data.roomMember as EntryMember objects.
         */
        public data data;

        public class data{
            public EntryMember[] roomMember;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    class ChatReadMessageResponse {
        /**
         * Chat row from postChatRead and postChatAllRead. Unlike ShoutChatLine, whose _id is an
         * int, the id here is a string.
         */
        public String _id;

        public String message;

        /**
         * roomNo and imgColor are strings here but numbers in EntryMember and Room, so comparing
         * them across classes needs a conversion.
         */
        public String roomNo;
        public String userName;
        public String date;
        public Integer imgNo;
        /**
         * content_no is a primitive int (0 when missing), while imgNo is boxed and may be null.
         */
        public int content_no;
        public String imgColor;
        public String userNo;
        public String uuid;
        public String worfFlag;
        public String message_type;
        public String language;

    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    class VersionCheckResponce {
        /**
         * Reply of postVersionCheck. Every field, ver included, is a string, so any version
         * comparison has to parse it first.
         */
        public String _id;
        public String result;
        public String title;
        public String ver;
        public String comment;

    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    class SendChatResult {
        /**
         * Reply of postFriendChatSend: the single create string.
         */
        public String create;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    class ShoutResult {
        /**
         * Every field is a string and null when absent. e plays the same role here as in Result.
         */
        public String e;
        public String uuid_key;
        public String uuid;
        public String shoutID;
        public String myName;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    class Friend {
        /**
         * Rows returned by postGetFriendInfo and postGetFriendGroupMember. The class has both uuid
         * and user_uuid, and both name and myName; each is filled only when its own key is
         * present.
         */
        public String name;
        public int state;
        public int userId;
        public String uuid;
        public int ownId;
        public int friendId;
        /**
         * Like every int in this class, unread_flag reads 0 when the server omits it.
         */
        public int unread_flag;
        public String user_uuid;
        public int myIconNo;
        public String myName;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    class ShoutChatLine {
        /**
         * Row of a friend chat. Several fields share each declaration line, their names must match
         * the JSON keys, and the two ints on the last line read 0 when missing.
         */
        public int _id;
        public String room_uuid,send_uuid,receive_uuid,messageType;
        public String message,date,userName;
        public int iconNo,contentsNo;
    }



}
