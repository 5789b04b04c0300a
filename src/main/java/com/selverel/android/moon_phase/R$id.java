/*
 * Maps 1720 names to int values through public static fields, one per name, starting at 2131296256
 * and rising by one per field to 2131297975 on the last. The names are listed in character-code
 * order, so capitals come before '_' and '_' comes before lowercase letters, and a field's value
 * follows only from its place in that order. The class has no methods and holds no state beyond
 * these fields; a caller simply reads a field to get its integer. Because the fields are not
 * final, they are not constant expressions: each read happens at run time, and none can be used as
 * a switch case label.
 */
package com.selverel.android.moon_phase;

/**
 * Final, and its only constructor is private, so it cannot be subclassed and outside code cannot
 * create instances; all use goes through the static fields. The '$' is an ordinary identifier
 * character in Java, so R$id is one top-level class name.
 */
public final class R$id {
    /**
     * Declaring this empty private constructor stops Java from adding the implicit public
     * no-argument one, which is what keeps outside code from calling new R$id().
     */
    private R$id() {
    }

    /**
     * Position zero and the base of the whole sequence: a field's value is 2131296256 plus its
     * zero-based position, so TextView07, the fifteenth field at position 14, holds 2131296270.
     * Going the other way, 2131297000 minus 2131296256 gives 744, the position of material_label.
     * The last value, 2131297975, is still far below Integer.MAX_VALUE (2147483647), so these sums
     * and differences cannot overflow. Being public, static and non-final, this field can be
     * assigned by any code, and every later read, from anywhere, sees that assignment.
     */
    public static int ALT = 2131296256;

    public static int BOTTOM_END = 2131296257;

    /**
     * BOTTOM_END precedes BOTTOM_START because 'E' sorts before 'S'; the same rule puts TOP_END
     * (2131296268) just before TOP_START (2131296269). So each END and START pair is adjacent in
     * value, but the two pairs sit eleven apart.
     */
    public static int BOTTOM_START = 2131296258;

    public static int CTRL = 2131296259;

    public static int FUNCTION = 2131296260;

    public static int META = 2131296261;

    public static int NO_DEBUG = 2131296262;

    public static int SHIFT = 2131296263;

    /**
     * SHIFT (2131296263) comes before SHOW_ALL because 'I' precedes 'O'; SHOW_ALL, SHOW_PATH and
     * SHOW_PROGRESS then take 2131296264 to 2131296266 in the order of their tails.
     */
    public static int SHOW_ALL = 2131296264;

    public static int SHOW_PATH = 2131296265;

    public static int SHOW_PROGRESS = 2131296266;

    public static int SYM = 2131296267;

    public static int TOP_END = 2131296268;

    public static int TOP_START = 2131296269;

    /**
     * Last name that starts with a capital. Uppercase letters have lower character codes than
     * lowercase ones, so TextView07 (2131296270) precedes above (2131296271) even though 'T' is
     * late in the alphabet. Because value and position go together, a stored number ties the
     * holder to the current order, while reading the field by name does not.
     */
    public static int TextView07 = 2131296270;

    public static int above = 2131296271;

    public static int accelerate = 2131296272;

    public static int accessibility_action_clickable_span = 2131296273;

    /**
     * Thirty-two fields with suffixes 0 to 31 follow, ordered as text rather than as numbers: _0
     * is 2131296274, _1 is 2131296275, then _10 to _19 take 2131296276 to 2131296285, and _2 only
     * arrives at 2131296286. Adding n to _0's value therefore does not give _n; for n = 2 it gives
     * 2131296276, which is _10. Each one has to be read by its own name.
     */
    public static int accessibility_custom_action_0 = 2131296274;

    public static int accessibility_custom_action_1 = 2131296275;

    public static int accessibility_custom_action_10 = 2131296276;

    public static int accessibility_custom_action_11 = 2131296277;

    public static int accessibility_custom_action_12 = 2131296278;

    public static int accessibility_custom_action_13 = 2131296279;

    public static int accessibility_custom_action_14 = 2131296280;

    public static int accessibility_custom_action_15 = 2131296281;

    public static int accessibility_custom_action_16 = 2131296282;

    public static int accessibility_custom_action_17 = 2131296283;

    public static int accessibility_custom_action_18 = 2131296284;

    public static int accessibility_custom_action_19 = 2131296285;

    /**
     * _2 (2131296286) sits after _19 and before _20 to _29 (2131296287 to 2131296296). _3 follows
     * at 2131296297, then _30 and _31, and the single-digit _4 to _9 close the sequence at
     * 2131296300 to 2131296305.
     */
    public static int accessibility_custom_action_2 = 2131296286;

    public static int accessibility_custom_action_20 = 2131296287;

    public static int accessibility_custom_action_21 = 2131296288;

    public static int accessibility_custom_action_22 = 2131296289;

    public static int accessibility_custom_action_23 = 2131296290;

    public static int accessibility_custom_action_24 = 2131296291;

    public static int accessibility_custom_action_25 = 2131296292;

    public static int accessibility_custom_action_26 = 2131296293;

    public static int accessibility_custom_action_27 = 2131296294;

    public static int accessibility_custom_action_28 = 2131296295;

    public static int accessibility_custom_action_29 = 2131296296;

    public static int accessibility_custom_action_3 = 2131296297;

    public static int accessibility_custom_action_30 = 2131296298;

    public static int accessibility_custom_action_31 = 2131296299;

    public static int accessibility_custom_action_4 = 2131296300;

    public static int accessibility_custom_action_5 = 2131296301;

    public static int accessibility_custom_action_6 = 2131296302;

    public static int accessibility_custom_action_7 = 2131296303;

    public static int accessibility_custom_action_8 = 2131296304;

    /**
     * Last of the thirty-two: they span 2131296274 to 2131296305, a difference of 31, one less
     * than their count, so the values inside have no gaps.
     */
    public static int accessibility_custom_action_9 = 2131296305;

    /**
     * actionDown (2131296306) precedes actionDownUp (2131296307) because a name that is a prefix
     * of a longer one sorts first. actionUp (2131296308) comes next, and action_bar (2131296309)
     * only after it, since '_' has a higher code than 'U'.
     */
    public static int actionDown = 2131296306;

    public static int actionDownUp = 2131296307;

    public static int actionUp = 2131296308;

    public static int action_bar = 2131296309;

    public static int action_bar_activity_content = 2131296310;

    public static int action_bar_container = 2131296311;

    public static int action_bar_root = 2131296312;

    public static int action_bar_spinner = 2131296313;

    public static int action_bar_subtitle = 2131296314;

    public static int action_bar_title = 2131296315;

    public static int action_container = 2131296316;

    public static int action_context_bar = 2131296317;

    public static int action_divider = 2131296318;

    public static int action_image = 2131296319;

    public static int action_menu_divider = 2131296320;

    public static int action_menu_presenter = 2131296321;

    public static int action_mode_bar = 2131296322;

    public static int action_mode_bar_stub = 2131296323;

    public static int action_mode_close_button = 2131296324;

    public static int action_text = 2131296325;

    /**
     * actions (2131296326) follows all seventeen action_ names, from action_bar at 2131296309 to
     * action_text at 2131296325, because '_' sorts before 's'.
     */
    public static int actions = 2131296326;

    public static int activity_chooser_view_content = 2131296327;

    public static int add = 2131296328;

    public static int addInfo = 2131296329;

    public static int adjust_height = 2131296330;

    public static int adjust_width = 2131296331;

    public static int advance = 2131296332;

    public static int alertTitle = 2131296333;

    public static int aligned = 2131296334;

    /**
     * all (2131296335) and SHOW_ALL (2131296264) are separate fields 71 apart. Java names compare
     * exactly, case included, so a name in the other case is a different field or none.
     */
    public static int all = 2131296335;

    public static int allStates = 2131296336;

    public static int always = 2131296337;

    public static int amPm = 2131296338;

    public static int androidx_window_activity_scope = 2131296339;

    public static int animateToEnd = 2131296340;

    public static int animateToStart = 2131296341;

    public static int antiClockwise = 2131296342;

    public static int anticipate = 2131296343;

    public static int arc = 2131296344;

    public static int asConfigured = 2131296345;

    public static int async = 2131296346;

    public static int auto = 2131296347;

    public static int autoComplete = 2131296348;

    public static int autoCompleteToEnd = 2131296349;

    public static int autoCompleteToStart = 2131296350;

    public static int autoHide = 2131296351;

    public static int autoLimit = 2131296352;

    public static int availableSpace = 2131296353;

    public static int axisRelative = 2131296354;

    public static int bCalc = 2131296355;

    /**
     * Seven fields, 2131296356 to 2131296362, ordered as text: suffix 1, 10, 100, 2, 20, 5, 50.
     * The suffix is part of the name only and gives no offset: bDonate2 is bDonate1 plus 3, and
     * bDonate5 is bDonate1 plus 5.
     */
    public static int bDonate1 = 2131296356;

    public static int bDonate10 = 2131296357;

    public static int bDonate100 = 2131296358;

    public static int bDonate2 = 2131296359;

    public static int bDonate20 = 2131296360;

    public static int bDonate5 = 2131296361;

    public static int bDonate50 = 2131296362;

    public static int bPay = 2131296363;

    public static int bPayViaYooMoney = 2131296364;

    public static int bPrivacyPolicy = 2131296365;

    public static int bRate_it = 2131296366;

    public static int bannerText = 2131296367;

    public static int bannerView = 2131296368;

    public static int barrier = 2131296369;

    public static int baseline = 2131296370;

    public static int beginOnFirstDraw = 2131296371;

    public static int beginning = 2131296372;

    public static int below = 2131296373;

    public static int bestChoice = 2131296374;

    public static int blocking = 2131296375;

    public static int bottom = 2131296376;

    public static int bounce = 2131296377;

    public static int bounceBoth = 2131296378;

    public static int bounceEnd = 2131296379;

    public static int bounceStart = 2131296380;

    public static int btAlarmFix = 2131296381;

    public static int btCancel = 2131296382;

    public static int btChooseFromRecent = 2131296383;

    public static int btClose = 2131296384;

    public static int btConfirmLocation = 2131296385;

    public static int btDel = 2131296386;

    public static int btDonate = 2131296387;

    public static int btMap = 2131296388;

    public static int btMore = 2131296389;

    public static int btNo = 2131296390;

    public static int btNotifFix = 2131296391;

    public static int btObtainAuto = 2131296392;

    public static int btOk = 2131296393;

    public static int btPlanetPath = 2131296394;

    public static int btPreview = 2131296395;

    public static int btRemoveLimits = 2131296396;

    public static int btRingTone = 2131296397;

    public static int btSearch = 2131296398;

    public static int btSelBeforeTime = 2131296399;

    public static int btSetWallpaper = 2131296400;

    public static int btSimulate = 2131296401;

    public static int btUseGoogleMap = 2131296402;

    /**
     * btnHide7Days (2131296403) comes after the twenty-two bt names whose third character is a
     * capital, the last of which holds 2131296402, because lowercase 'n' sorts after all capitals.
     * btnSupport follows at 2131296404.
     */
    public static int btnHide7Days = 2131296403;

    public static int btnSupport = 2131296404;

    public static int buttonPanel = 2131296405;

    public static int cache_measures = 2131296406;

    public static int callMeasure = 2131296407;

    public static int cancel_button = 2131296408;

    public static int carryVelocity = 2131296409;

    /**
     * cbAlt (2131296410) and cbAltFullmoonNames (2131296411) are adjacent because the shorter name
     * is a prefix of the longer. The cb names that begin here number 111 and end with cbVenus at
     * 2131296520.
     */
    public static int cbAlt = 2131296410;

    public static int cbAltFullmoonNames = 2131296411;

    public static int cbAz = 2131296412;

    /**
     * Nine cbConf names (2131296413 to 2131296421) are followed by eight cbConj names (2131296422
     * to 2131296429), as 'f' sorts before 'j'. cbConf has an Earth entry, which sorts first, and
     * cbConj does not, so each shared tail is exactly 8 apart: cbConfJupiter 2131296414 and
     * cbConjJupiter 2131296422, cbConfVenus 2131296421 and cbConjVenus 2131296429.
     */
    public static int cbConfEarth = 2131296413;

    public static int cbConfJupiter = 2131296414;

    public static int cbConfMars = 2131296415;

    public static int cbConfMercury = 2131296416;

    public static int cbConfNeptune = 2131296417;

    public static int cbConfPluto = 2131296418;

    public static int cbConfSaturn = 2131296419;

    public static int cbConfUranus = 2131296420;

    public static int cbConfVenus = 2131296421;

    public static int cbConjJupiter = 2131296422;

    public static int cbConjMars = 2131296423;

    public static int cbConjMercury = 2131296424;

    public static int cbConjNeptune = 2131296425;

    public static int cbConjPluto = 2131296426;

    public static int cbConjSaturn = 2131296427;

    public static int cbConjUranus = 2131296428;

    public static int cbConjVenus = 2131296429;

    public static int cbDoubleTap = 2131296430;

    public static int cbEclipsesMoon = 2131296431;

    public static int cbEclipsesSun = 2131296432;

    public static int cbEquinoxSolsticesSun = 2131296433;

    public static int cbGoldBlueHoursSun = 2131296434;

    public static int cbHideStatusBar = 2131296435;

    public static int cbJupiter = 2131296436;

    public static int cbMars = 2131296437;

    /**
     * cbMaxMinDecMoon (2131296438) falls between cbMars (2131296437) and cbMercury (2131296439)
     * because the order depends on characters alone. So cb fields ending in the same kind of name
     * are not evenly spaced, and each must be read by name.
     */
    public static int cbMaxMinDecMoon = 2131296438;

    public static int cbMercury = 2131296439;

    public static int cbMoon = 2131296440;

    public static int cbMoonGlow = 2131296441;

    public static int cbMoveMode = 2131296442;

    public static int cbMuteSoundsAtNight = 2131296443;

    public static int cbNeptune = 2131296444;

    public static int cbNodesMoon = 2131296445;

    public static int cbPerigeeApogeeMoon = 2131296446;

    public static int cbPhase = 2131296447;

    public static int cbPhasesMoon = 2131296448;

    public static int cbPluto = 2131296449;

    public static int cbRealTimeMode = 2131296450;

    public static int cbRedArrowPointsSouth = 2131296451;

    /**
     * Ten cbRiseSet names, 2131296452 to 2131296461, share their tails and tail order with the ten
     * cbUpperTrans names, 2131296504 to 2131296513, so each pair is 52 apart: cbRiseSetMoon is
     * 2131296455 and cbUpperTransMoon is 2131296507. That distance depends on every field between
     * the two groups.
     */
    public static int cbRiseSetJupiter = 2131296452;

    public static int cbRiseSetMars = 2131296453;

    public static int cbRiseSetMercury = 2131296454;

    public static int cbRiseSetMoon = 2131296455;

    public static int cbRiseSetNeptune = 2131296456;

    public static int cbRiseSetPluto = 2131296457;

    public static int cbRiseSetSaturn = 2131296458;

    public static int cbRiseSetSun = 2131296459;

    public static int cbRiseSetUranus = 2131296460;

    public static int cbRiseSetVenus = 2131296461;

    public static int cbSaturn = 2131296462;

    public static int cbShowActualMoonPhase = 2131296463;

    public static int cbShowAtmosphere = 2131296464;

    public static int cbShowAxesNames = 2131296465;

    public static int cbShowBelow = 2131296466;

    public static int cbShowBorder = 2131296467;

    public static int cbShowBottomText = 2131296468;

    public static int cbShowConstLines = 2131296469;

    public static int cbShowEarthUmbras = 2131296470;

    public static int cbShowEcliptic = 2131296471;

    public static int cbShowEquator = 2131296472;

    public static int cbShowGrid = 2131296473;

    public static int cbShowISS = 2131296474;

    public static int cbShowJupiter = 2131296475;

    public static int cbShowMars = 2131296476;

    public static int cbShowMercury = 2131296477;

    public static int cbShowMoon = 2131296478;

    public static int cbShowNames = 2131296479;

    public static int cbShowNeptune = 2131296480;

    public static int cbShowNextEventInMainScreen = 2131296481;

    public static int cbShowObserveRect = 2131296482;

    public static int cbShowPathTimeLabels = 2131296483;

    public static int cbShowPerigAphel = 2131296484;

    public static int cbShowPlanetNames = 2131296485;

    /**
     * cbShowPlanetPath (2131296486), cbShowPlanets (2131296487) and cbShowPlanetsPath (2131296488)
     * are three separate fields. 'P' sorts before 's', and a prefix sorts before its extensions,
     * which fixes this order.
     */
    public static int cbShowPlanetPath = 2131296486;

    public static int cbShowPlanets = 2131296487;

    public static int cbShowPlanetsPath = 2131296488;

    public static int cbShowPluto = 2131296489;

    public static int cbShowSaturn = 2131296490;

    public static int cbShowStars = 2131296491;

    public static int cbShowSun = 2131296492;

    public static int cbShowSunImage = 2131296493;

    public static int cbShowSunMoonAngles = 2131296494;

    public static int cbShowText = 2131296495;

    public static int cbShowTopText = 2131296496;

    public static int cbShowTwilight = 2131296497;

    public static int cbShowUranus = 2131296498;

    public static int cbShowVenus = 2131296499;

    public static int cbSun = 2131296500;

    public static int cbSunIsDown = 2131296501;

    public static int cbTwilightSun = 2131296502;

    public static int cbUnlitTransp = 2131296503;

    public static int cbUpperTransJupiter = 2131296504;

    public static int cbUpperTransMars = 2131296505;

    public static int cbUpperTransMercury = 2131296506;

    public static int cbUpperTransMoon = 2131296507;

    public static int cbUpperTransNeptune = 2131296508;

    public static int cbUpperTransPluto = 2131296509;

    public static int cbUpperTransSaturn = 2131296510;

    public static int cbUpperTransSun = 2131296511;

    public static int cbUpperTransUranus = 2131296512;

    public static int cbUpperTransVenus = 2131296513;

    public static int cbUranus = 2131296514;

    public static int cbUseDeviceAlarm = 2131296515;

    public static int cbUseImperialUnits = 2131296516;

    public static int cbUseNotificationSound = 2131296517;

    public static int cbUseSiderealZodiac = 2131296518;

    public static int cbUseVibration = 2131296519;

    public static int cbVenus = 2131296520;

    public static int center = 2131296521;

    public static int centerCrop = 2131296522;

    public static int centerInside = 2131296523;

    /**
     * center_horizontal (2131296524) and center_vertical (2131296525) come after centerCrop and
     * centerInside because '_' sorts above capitals. Plain center is first, at 2131296521, as the
     * prefix of all four.
     */
    public static int center_horizontal = 2131296524;

    public static int center_vertical = 2131296525;

    public static int chain = 2131296526;

    public static int chain2 = 2131296527;

    public static int chains = 2131296528;

    public static int checkbox = 2131296529;

    public static int checked = 2131296530;

    public static int chronometer = 2131296531;

    public static int circle_center = 2131296532;

    public static int clear_text = 2131296533;

    public static int clip_horizontal = 2131296534;

    public static int clip_vertical = 2131296535;

    public static int clockwise = 2131296536;

    public static int closest = 2131296537;

    public static int collapseActionView = 2131296538;

    public static int compress = 2131296539;

    public static int confirm_button = 2131296540;

    public static int constraint = 2131296541;

    public static int container = 2131296542;

    public static int content = 2131296543;

    public static int contentPanel = 2131296544;

    public static int contiguous = 2131296545;

    public static int continuousVelocity = 2131296546;

    public static int coordinator = 2131296547;

    /**
     * cos (2131296548) and sin (2131297207) are 659 apart, each placed by its own spelling.
     */
    public static int cos = 2131296548;

    public static int counterclockwise = 2131296549;

    public static int cradle = 2131296550;

    public static int currentState = 2131296551;

    public static int custom = 2131296552;

    public static int customPanel = 2131296553;

    public static int cut = 2131296554;

    public static int dark = 2131296555;

    public static int date_picker_actions = 2131296556;

    public static int day = 2131296557;

    public static int decelerate = 2131296558;

    public static int decelerateAndComplete = 2131296559;

    public static int decor_content_parent = 2131296560;

    public static int default_activity_button = 2131296561;

    public static int degree = 2131296562;

    public static int deltaRelative = 2131296563;

    public static int dependency_ordering = 2131296564;

    public static int design_bottom_sheet = 2131296565;

    public static int design_menu_item_action_area = 2131296566;

    public static int design_menu_item_action_area_stub = 2131296567;

    public static int design_menu_item_text = 2131296568;

    public static int design_navigation_view = 2131296569;

    public static int dialog_button = 2131296570;

    public static int dimensions = 2131296571;

    public static int direct = 2131296572;

    public static int disableHome = 2131296573;

    public static int disableIntraAutoTransition = 2131296574;

    public static int disablePostScroll = 2131296575;

    public static int disableScroll = 2131296576;

    public static int disabled = 2131296577;

    public static int disjoint = 2131296578;

    public static int dragAnticlockwise = 2131296579;

    public static int dragClockwise = 2131296580;

    public static int dragDown = 2131296581;

    public static int dragEnd = 2131296582;

    public static int dragLeft = 2131296583;

    public static int dragRight = 2131296584;

    public static int dragStart = 2131296585;

    public static int dragUp = 2131296586;

    public static int dropdown_menu = 2131296587;

    public static int eLocatName = 2131296588;

    public static int eMaxAlt = 2131296589;

    public static int eMaxAz = 2131296590;

    public static int eMinAlt = 2131296591;

    public static int eMinAz = 2131296592;

    public static int eSearchText = 2131296593;

    public static int eSound = 2131296594;

    public static int eTime = 2131296595;

    public static int easeIn = 2131296596;

    public static int easeInOut = 2131296597;

    public static int easeOut = 2131296598;

    /**
     * east (2131296599), north (2131297069), south (2131297215) and west (2131297965) are spread
     * through the list by spelling, and tvEast, tvNorth, tvSouth and tvWest sit in another part of
     * it. None of these values can be computed from another.
     */
    public static int east = 2131296599;

    public static int edge = 2131296600;

    public static int editTextDialogUserInput = 2131296601;

    public static int edit_query = 2131296602;

    public static int edit_text_id = 2131296603;

    public static int elastic = 2131296604;

    public static int embed = 2131296605;

    public static int embedded = 2131296606;

    public static int end = 2131296607;

    public static int endToStart = 2131296608;

    public static int enterAlways = 2131296609;

    public static int enterAlwaysCollapsed = 2131296610;

    public static int entireSpace = 2131296611;

    public static int escape = 2131296612;

    public static int etFontSize = 2131296613;

    /**
     * etObj1 and etObj2 take 2131296614 and 2131296615; ibObj1 and ibObj2 take 2131296686 and
     * 2131296687; tvObj1Caption and tvObj2Caption take 2131297757 and 2131297758. Within each pair
     * the second is the first plus 1, but the three pairs have no fixed distance from one another.
     */
    public static int etObj1 = 2131296614;

    public static int etObj2 = 2131296615;

    public static int etSearchLocation = 2131296616;

    public static int event_index = 2131296617;

    public static int exitUntilCollapsed = 2131296618;

    public static int expand_activities_button = 2131296619;

    public static int expanded_menu = 2131296620;

    public static int fSky = 2131296621;

    public static int fade = 2131296622;

    public static int fill = 2131296623;

    public static int fill_horizontal = 2131296624;

    public static int fill_vertical = 2131296625;

    public static int filled = 2131296626;

    public static int fitCenter = 2131296627;

    public static int fitEnd = 2131296628;

    public static int fitStart = 2131296629;

    public static int fitToContents = 2131296630;

    public static int fitXY = 2131296631;

    public static int fixed = 2131296632;

    public static int flSun = 2131296633;

    public static int flip = 2131296634;

    public static int floating = 2131296635;

    public static int follow_system = 2131296636;

    public static int forever = 2131296637;

    public static int fragment_container_view_tag = 2131296638;

    public static int frost = 2131296639;

    public static int fullscreen_header = 2131296640;

    public static int geoLatLonPicker = 2131296641;

    public static int ghost_view = 2131296642;

    public static int ghost_view_holder = 2131296643;

    public static int glContainer = 2131296644;

    public static int glLayout = 2131296645;

    public static int gone = 2131296646;

    public static int graph = 2131296647;

    public static int graph_wrap = 2131296648;

    public static int group_divider = 2131296649;

    public static int grouping = 2131296650;

    public static int groups = 2131296651;

    public static int guideline = 2131296652;

    public static int header_title = 2131296653;

    public static int hidden = 2131296654;

    public static int hide_ime_id = 2131296655;

    public static int hideable = 2131296656;

    public static int home = 2131296657;

    public static int homeAsUp = 2131296658;

    public static int honorRequest = 2131296659;

    public static int horizontal = 2131296660;

    public static int horizontal_only = 2131296661;

    public static int hour = 2131296662;

    public static int hybrid = 2131296663;

    public static int iAddToCal = 2131296664;

    public static int iGoToDate = 2131296665;

    /**
     * First of the ib-plus-capital names, which end with ibZoomOut at 2131296710. ibAngleDistance
     * and ibAngleDistanceFS are adjacent because one name extends the other, and the same holds
     * for ibFullScreenMode (2131296672) and ibFullScreenModeFS (2131296673).
     */
    public static int ibAngleDistance = 2131296666;

    public static int ibAngleDistanceFS = 2131296667;

    public static int ibDeselectAll = 2131296668;

    public static int ibExpand = 2131296669;

    public static int ibExpandedSphereMode = 2131296670;

    public static int ibFindOnSphere = 2131296671;

    public static int ibFullScreenMode = 2131296672;

    public static int ibFullScreenModeFS = 2131296673;

    public static int ibHelp = 2131296674;

    /**
     * ibHourMinus, ibHourMinusSky, ibHourPlus and ibHourPlusSky take 2131296675 to 2131296678,
     * each Sky name directly after its shorter form. ibRefresh and ibRefreshSky (2131296694,
     * 2131296695) and ibSearch and ibSearchSky (2131296697, 2131296698) follow the same pattern,
     * with ibRemove at 2131296696 between them.
     */
    public static int ibHourMinus = 2131296675;

    public static int ibHourMinusSky = 2131296676;

    public static int ibHourPlus = 2131296677;

    public static int ibHourPlusSky = 2131296678;

    public static int ibInfo = 2131296679;

    public static int ibLat = 2131296680;

    public static int ibLock = 2131296681;

    public static int ibLon = 2131296682;

    public static int ibMoreLess = 2131296683;

    public static int ibNext = 2131296684;

    public static int ibNextDay = 2131296685;

    public static int ibObj1 = 2131296686;

    public static int ibObj2 = 2131296687;

    public static int ibOptions = 2131296688;

    public static int ibPause = 2131296689;

    public static int ibPlanetInfo = 2131296690;

    public static int ibPlay = 2131296691;

    public static int ibPrev = 2131296692;

    public static int ibPrevDay = 2131296693;

    public static int ibRefresh = 2131296694;

    public static int ibRefreshSky = 2131296695;

    public static int ibRemove = 2131296696;

    public static int ibSearch = 2131296697;

    public static int ibSearchSky = 2131296698;

    public static int ibSelectAll = 2131296699;

    public static int ibSendEmailNonRu = 2131296700;

    public static int ibSendEmailRu = 2131296701;

    public static int ibSetAsWallpaper = 2131296702;

    public static int ibSettings = 2131296703;

    public static int ibShare = 2131296704;

    public static int ibStarInfo = 2131296705;

    public static int ibTools = 2131296706;

    public static int ibTune = 2131296707;

    public static int ibTwilight = 2131296708;

    public static int ibZoomIn = 2131296709;

    public static int ibZoomOut = 2131296710;

    /**
     * ib_1, ib_2 and ib_3 (2131296711 to 2131296713) follow the ib-plus-capital names, ending with
     * ibZoomIn and ibZoomOut at 2131296709 and 2131296710, since '_' sorts after capitals.
     */
    public static int ib_1 = 2131296711;

    public static int ib_2 = 2131296712;

    public static int ib_3 = 2131296713;

    public static int icon = 2131296714;

    public static int icon_frame = 2131296715;

    public static int icon_group = 2131296716;

    public static int icon_only = 2131296717;

    public static int ifRoom = 2131296718;

    public static int ignore = 2131296719;

    public static int ignoreRequest = 2131296720;

    public static int imMoon = 2131296721;

    public static int imSun = 2131296722;

    public static int imSunFace = 2131296723;

    public static int image = 2131296724;

    public static int imageView1 = 2131296725;

    public static int image_dialog_root = 2131296726;

    public static int immediateStop = 2131296727;

    public static int included = 2131296728;

    public static int indeterminate = 2131296729;

    public static int indirect = 2131296730;

    public static int info = 2131296731;

    public static int invisible = 2131296732;

    public static int inward = 2131296733;

    public static int italic = 2131296734;

    public static int item_touch_helper_previous_elevation = 2131296735;

    /**
     * iv (2131296736) precedes a 6-by-7 grid, iv11 to iv67, of 42 consecutive fields from
     * 2131296737. With row r from 1 to 6 and column c from 1 to 7, ivRC is 2131296737 + 7(r-1) +
     * (c-1): iv45 gives 2131296737 + 21 + 4 = 2131296762, and iv67 gives 2131296778. No field has
     * column 0 or 8.
     */
    public static int iv = 2131296736;

    public static int iv11 = 2131296737;

    public static int iv12 = 2131296738;

    public static int iv13 = 2131296739;

    public static int iv14 = 2131296740;

    public static int iv15 = 2131296741;

    public static int iv16 = 2131296742;

    public static int iv17 = 2131296743;

    public static int iv21 = 2131296744;

    public static int iv22 = 2131296745;

    public static int iv23 = 2131296746;

    public static int iv24 = 2131296747;

    public static int iv25 = 2131296748;

    public static int iv26 = 2131296749;

    public static int iv27 = 2131296750;

    public static int iv31 = 2131296751;

    public static int iv32 = 2131296752;

    public static int iv33 = 2131296753;

    public static int iv34 = 2131296754;

    public static int iv35 = 2131296755;

    public static int iv36 = 2131296756;

    public static int iv37 = 2131296757;

    public static int iv41 = 2131296758;

    public static int iv42 = 2131296759;

    public static int iv43 = 2131296760;

    public static int iv44 = 2131296761;

    public static int iv45 = 2131296762;

    public static int iv46 = 2131296763;

    public static int iv47 = 2131296764;

    public static int iv51 = 2131296765;

    public static int iv52 = 2131296766;

    public static int iv53 = 2131296767;

    public static int iv54 = 2131296768;

    public static int iv55 = 2131296769;

    public static int iv56 = 2131296770;

    public static int iv57 = 2131296771;

    public static int iv61 = 2131296772;

    public static int iv62 = 2131296773;

    public static int iv63 = 2131296774;

    public static int iv64 = 2131296775;

    public static int iv65 = 2131296776;

    public static int iv66 = 2131296777;

    public static int iv67 = 2131296778;

    /**
     * ivBackNature (2131296779) comes right after iv67 because digits sort before letters. The iv
     * names go on by spelling to ivVisibility at 2131296819.
     */
    public static int ivBackNature = 2131296779;

    public static int ivCurve = 2131296780;

    public static int ivDayLength = 2131296781;

    public static int ivDiagram = 2131296782;

    public static int ivEclipseSign = 2131296783;

    public static int ivEclipseType = 2131296784;

    public static int ivEclipseTypeGlobal = 2131296785;

    public static int ivEclipseTypeLocal = 2131296786;

    public static int ivEventType = 2131296787;

    public static int ivExpand = 2131296788;

    /**
     * ivFirstQuater (2131296789), ivFullMoon (2131296790), ivLastQuater (2131296792) and ivNewMoon
     * (2131296797) lie in spelling order with other iv names between them, so they cannot be
     * stepped through by adding one. tvHeaderFirstQuater, tvHeaderFullmoon, tvHeaderLastQuater and
     * tvHeaderNewMoon, in contrast, are consecutive at 2131297662 and 2131297664 to 2131297666.
     */
    public static int ivFirstQuater = 2131296789;

    public static int ivFullMoon = 2131296790;

    public static int ivLastLocations = 2131296791;

    public static int ivLastQuater = 2131296792;

    public static int ivMain = 2131296793;

    public static int ivMap = 2131296794;

    public static int ivMoon = 2131296795;

    public static int ivMore = 2131296796;

    public static int ivNewMoon = 2131296797;

    public static int ivNext = 2131296798;

    public static int ivObjImage = 2131296799;

    public static int ivObject = 2131296800;

    public static int ivPhase = 2131296801;

    public static int ivPhaseFake = 2131296802;

    public static int ivPlanet = 2131296803;

    public static int ivPlanetPathRise = 2131296804;

    public static int ivPlanetPathSet = 2131296805;

    public static int ivPlanetVisibility = 2131296806;

    public static int ivPlayEclipse = 2131296807;

    public static int ivPrev = 2131296808;

    public static int ivPreviewImage = 2131296809;

    public static int ivRefresh = 2131296810;

    public static int ivRoot = 2131296811;

    public static int ivSelPlanetPath = 2131296812;

    public static int ivSelPlanets = 2131296813;

    public static int ivSky2d = 2131296814;

    public static int ivSun = 2131296815;

    public static int ivThemeImage = 2131296816;

    public static int ivTwilightCircle = 2131296817;

    public static int ivTwilightRect = 2131296818;

    public static int ivVisibility = 2131296819;

    public static int jumpToEnd = 2131296820;

    public static int jumpToStart = 2131296821;

    public static int labeled = 2131296822;

    public static int layout = 2131296823;

    public static int layout_root = 2131296824;

    public static int leView = 2131296825;

    public static int left = 2131296826;

    public static int leftToRight = 2131296827;

    public static int legacy = 2131296828;

    public static int legal_text = 2131296829;

    public static int light = 2131296830;

    public static int line1 = 2131296831;

    public static int line3 = 2131296832;

    public static int linear = 2131296833;

    public static int listMode = 2131296834;

    public static int list_item = 2131296835;

    /**
     * ll1 (2131296836) precedes a second 6-by-7 grid, ll11 to ll67, laid out like the iv grid:
     * llRC is 2131296837 + 7(r-1) + (c-1), so ll45 is 2131296862 and ll67 is 2131296878. Each llRC
     * is therefore ivRC plus 100 (2131296862 - 2131296762), a distance that depends on every field
     * between the two grids.
     */
    public static int ll1 = 2131296836;

    public static int ll11 = 2131296837;

    public static int ll12 = 2131296838;

    public static int ll13 = 2131296839;

    public static int ll14 = 2131296840;

    public static int ll15 = 2131296841;

    public static int ll16 = 2131296842;

    public static int ll17 = 2131296843;

    public static int ll21 = 2131296844;

    public static int ll22 = 2131296845;

    public static int ll23 = 2131296846;

    public static int ll24 = 2131296847;

    public static int ll25 = 2131296848;

    public static int ll26 = 2131296849;

    public static int ll27 = 2131296850;

    public static int ll31 = 2131296851;

    public static int ll32 = 2131296852;

    public static int ll33 = 2131296853;

    public static int ll34 = 2131296854;

    public static int ll35 = 2131296855;

    public static int ll36 = 2131296856;

    public static int ll37 = 2131296857;

    public static int ll41 = 2131296858;

    public static int ll42 = 2131296859;

    public static int ll43 = 2131296860;

    public static int ll44 = 2131296861;

    public static int ll45 = 2131296862;

    public static int ll46 = 2131296863;

    public static int ll47 = 2131296864;

    public static int ll51 = 2131296865;

    public static int ll52 = 2131296866;

    public static int ll53 = 2131296867;

    public static int ll54 = 2131296868;

    public static int ll55 = 2131296869;

    public static int ll56 = 2131296870;

    public static int ll57 = 2131296871;

    public static int ll61 = 2131296872;

    public static int ll62 = 2131296873;

    public static int ll63 = 2131296874;

    public static int ll64 = 2131296875;

    public static int ll65 = 2131296876;

    public static int ll66 = 2131296877;

    public static int ll67 = 2131296878;

    /**
     * llAbout (2131296879) follows ll67 because letters sort after digits. The ll-plus-capital
     * names go on from here to llZodiacSystem at 2131296962.
     */
    public static int llAbout = 2131296879;

    public static int llAdsBanner = 2131296880;

    public static int llAltFullmoonNames = 2131296881;

    public static int llAngleDistance = 2131296882;

    public static int llAngleDistanceInfo = 2131296883;

    public static int llAz = 2131296884;

    public static int llBottomPanel = 2131296885;

    public static int llBottonInfo = 2131296886;

    public static int llButtons = 2131296887;

    public static int llCaptions = 2131296888;

    public static int llCard = 2131296889;

    public static int llColorPicker = 2131296890;

    public static int llCoordinates = 2131296891;

    public static int llCurDate = 2131296892;

    public static int llCurveBlock = 2131296893;

    public static int llDate = 2131296894;

    public static int llDayLen = 2131296895;

    public static int llEmptyLastRow = 2131296896;

    public static int llFirstDayOfWeek = 2131296897;

    public static int llFrame = 2131296898;

    public static int llFrameDiagram = 2131296899;

    public static int llFrameRise = 2131296900;

    public static int llFrameSet = 2131296901;

    public static int llFrameVisibility = 2131296902;

    public static int llGreatestEclipseDate = 2131296903;

    public static int llHeader = 2131296904;

    public static int llHideStatusBar = 2131296905;

    public static int llHourFormat = 2131296906;

    public static int llInfo = 2131296907;

    public static int llLastRow = 2131296908;

    public static int llLayout = 2131296909;

    /**
     * llList2 (2131296911) sits between llList (2131296910) and llListRoot (2131296912) because
     * '2' sorts before 'R'.
     */
    public static int llList = 2131296910;

    public static int llList2 = 2131296911;

    public static int llListRoot = 2131296912;

    public static int llLocation = 2131296913;

    public static int llLock = 2131296914;

    public static int llMain = 2131296915;

    public static int llMap = 2131296916;

    public static int llMoonGlow = 2131296917;

    public static int llMoonImage = 2131296918;

    public static int llMoonPhase = 2131296919;

    public static int llMoreButtons = 2131296920;

    public static int llMuteSoundsAtNight = 2131296921;

    public static int llNextEvent = 2131296922;

    public static int llNextPhase = 2131296923;

    public static int llNightBeginsAt = 2131296924;

    public static int llNightEndsAt = 2131296925;

    public static int llNoAlarmPermission = 2131296926;

    public static int llNoNotificationPermission = 2131296927;

    public static int llNotifications = 2131296928;

    public static int llObjInfo = 2131296929;

    public static int llObjectsInfo = 2131296930;

    public static int llOtherMethodsNonRu = 2131296931;

    public static int llOtherMethodsRu = 2131296932;

    public static int llPlanetData = 2131296933;

    public static int llPlanets = 2131296934;

    public static int llPrevPhase = 2131296935;

    public static int llPrivacySettings = 2131296936;

    public static int llProgressBar = 2131296937;

    public static int llRealTime = 2131296938;

    public static int llRealTimeMode = 2131296939;

    public static int llRecentLoc = 2131296940;

    public static int llRemoveLimits = 2131296941;

    public static int llRetrogradeDates = 2131296942;

    public static int llRise = 2131296943;

    public static int llRoot = 2131296944;

    public static int llSet = 2131296945;

    public static int llShowAtStartup = 2131296946;

    public static int llShowBelow = 2131296947;

    public static int llShowGrid = 2131296948;

    public static int llShowNextEventInMainScreen = 2131296949;

    public static int llShowSunImage = 2131296950;

    public static int llSkyDateButtons = 2131296951;

    public static int llStars = 2131296952;

    public static int llSunIsDown = 2131296953;

    public static int llTheme = 2131296954;

    public static int llTime = 2131296955;

    public static int llUseDeviceAlarm = 2131296956;

    public static int llUseImperialUnits = 2131296957;

    public static int llUseNotificationSound = 2131296958;

    public static int llUseSiderealZodiac = 2131296959;

    public static int llUseVibration = 2131296960;

    public static int llWeekDayNames = 2131296961;

    public static int llZodiacSystem = 2131296962;

    /**
     * ll_1 to ll_3 (2131296963 to 2131296965) and ll_refresh (2131296966) come after
     * llZodiacSystem because '_' sorts after capitals, and llmain2 (2131296967) comes after them
     * because '_' sorts before lowercase letters. llmain2 and llMain (2131296915) are different
     * fields, since names compare with case.
     */
    public static int ll_1 = 2131296963;

    public static int ll_2 = 2131296964;

    public static int ll_3 = 2131296965;

    public static int ll_refresh = 2131296966;

    public static int llmain2 = 2131296967;

    public static int loCalendar = 2131296968;

    public static int loMain = 2131296969;

    public static int loPlanetInfo = 2131296970;

    public static int loWithShape = 2131296971;

    public static int loWithShape2 = 2131296972;

    public static int locale = 2131296973;

    public static int ltr = 2131296974;

    public static int lvEventList = 2131296975;

    /**
     * lvList2 directly follows lvList (2131296976, 2131296977), just as llList2 follows llList,
     * but the lv pair and the ll pair are 66 apart.
     */
    public static int lvList = 2131296976;

    public static int lvList2 = 2131296977;

    public static int lvObjects = 2131296978;

    public static int lvPlanetInfoList = 2131296979;

    public static int lvRecentLoc = 2131296980;

    public static int lvSunEventList = 2131296981;

    /**
     * m3_side_sheet (2131296982) precedes mVertSpace1 and mVertSpace2 (2131296983, 2131296984)
     * since the digit '3' sorts below capitals. All three precede map (2131296985) because
     * capitals sort below lowercase letters.
     */
    public static int m3_side_sheet = 2131296982;

    public static int mVertSpace1 = 2131296983;

    public static int mVertSpace2 = 2131296984;

    public static int map = 2131296985;

    public static int marquee = 2131296986;

    public static int masked = 2131296987;

    public static int match_constraint = 2131296988;

    public static int match_parent = 2131296989;

    /**
     * Twenty material_ fields, 2131296990 to 2131297009, in spelling order. For example,
     * material_clock_period_am_button (2131296995) and material_clock_period_pm_button
     * (2131296996) are adjacent because 'a' precedes 'p'.
     */
    public static int material_clock_display = 2131296990;

    public static int material_clock_display_and_toggle = 2131296991;

    public static int material_clock_face = 2131296992;

    public static int material_clock_hand = 2131296993;

    public static int material_clock_level = 2131296994;

    public static int material_clock_period_am_button = 2131296995;

    public static int material_clock_period_pm_button = 2131296996;

    public static int material_clock_period_toggle = 2131296997;

    public static int material_hour_text_input = 2131296998;

    public static int material_hour_tv = 2131296999;

    public static int material_label = 2131297000;

    public static int material_minute_text_input = 2131297001;

    public static int material_minute_tv = 2131297002;

    public static int material_textinput_timepicker = 2131297003;

    public static int material_timepicker_cancel_button = 2131297004;

    public static int material_timepicker_container = 2131297005;

    public static int material_timepicker_mode_button = 2131297006;

    public static int material_timepicker_ok_button = 2131297007;

    public static int material_timepicker_view = 2131297008;

    public static int material_value_index = 2131297009;

    public static int matrix = 2131297010;

    public static int menu = 2131297011;

    public static int message = 2131297012;

    public static int middle = 2131297013;

    public static int min = 2131297014;

    public static int mini = 2131297015;

    public static int minute = 2131297016;

    public static int month = 2131297017;

    public static int month_grid = 2131297018;

    public static int month_navigation_bar = 2131297019;

    public static int month_navigation_fragment_toggle = 2131297020;

    public static int month_navigation_next = 2131297021;

    public static int month_navigation_previous = 2131297022;

    public static int month_title = 2131297023;

    public static int motion_base = 2131297024;

    /**
     * Twenty-six mtrl_ fields run from 2131297025 to 2131297050. Within the mtrl_picker_ names,
     * the text_input date and range fields (2131297045 to 2131297047) sit apart from the edit_text
     * ones (2131297037 to 2131297039) because 'e' sorts before 'f', 'h' and 't'.
     */
    public static int mtrl_calendar_day_selector_frame = 2131297025;

    public static int mtrl_calendar_days_of_week = 2131297026;

    public static int mtrl_calendar_frame = 2131297027;

    public static int mtrl_calendar_main_pane = 2131297028;

    public static int mtrl_calendar_months = 2131297029;

    public static int mtrl_calendar_selection_frame = 2131297030;

    public static int mtrl_calendar_text_input_frame = 2131297031;

    public static int mtrl_calendar_year_selector_frame = 2131297032;

    public static int mtrl_card_checked_layer_id = 2131297033;

    public static int mtrl_child_content_container = 2131297034;

    public static int mtrl_internal_children_alpha_tag = 2131297035;

    public static int mtrl_motion_snapshot_view = 2131297036;

    public static int mtrl_picker_edit_text_date = 2131297037;

    public static int mtrl_picker_edit_text_range_end = 2131297038;

    public static int mtrl_picker_edit_text_range_start = 2131297039;

    public static int mtrl_picker_fullscreen = 2131297040;

    public static int mtrl_picker_header = 2131297041;

    public static int mtrl_picker_header_selection_text = 2131297042;

    public static int mtrl_picker_header_title_and_selection = 2131297043;

    public static int mtrl_picker_header_toggle = 2131297044;

    public static int mtrl_picker_text_input_date = 2131297045;

    public static int mtrl_picker_text_input_range_end = 2131297046;

    public static int mtrl_picker_text_input_range_start = 2131297047;

    public static int mtrl_picker_title_text = 2131297048;

    public static int mtrl_snackbar_close = 2131297049;

    public static int mtrl_view_tag_bottom_padding = 2131297050;

    public static int multiply = 2131297051;

    /**
     * Eight navigation_bar_item_ fields take 2131297052 to 2131297059. navigation_header_container
     * and navigation_menu_subheader_label follow at 2131297060 and 2131297061 because 'b' precedes
     * 'h' and 'm'.
     */
    public static int navigation_bar_item_active_indicator_view = 2131297052;

    public static int navigation_bar_item_content_container = 2131297053;

    public static int navigation_bar_item_icon_container = 2131297054;

    public static int navigation_bar_item_icon_view = 2131297055;

    public static int navigation_bar_item_inner_content_container = 2131297056;

    public static int navigation_bar_item_labels_group = 2131297057;

    public static int navigation_bar_item_large_label_view = 2131297058;

    public static int navigation_bar_item_small_label_view = 2131297059;

    public static int navigation_header_container = 2131297060;

    public static int navigation_menu_subheader_label = 2131297061;

    public static int never = 2131297062;

    public static int neverCompleteToEnd = 2131297063;

    public static int neverCompleteToStart = 2131297064;

    public static int noScroll = 2131297065;

    public static int noState = 2131297066;

    public static int none = 2131297067;

    public static int normal = 2131297068;

    public static int north = 2131297069;

    public static int notification_background = 2131297070;

    public static int notification_main_column = 2131297071;

    public static int notification_main_column_container = 2131297072;

    public static int off = 2131297073;

    public static int on = 2131297074;

    public static int onInterceptTouchReturnSwipe = 2131297075;

    /**
     * Eighteen open_search_ fields, 2131297076 to 2131297093: three open_search_bar_ names come
     * first, since 'b' sorts before 'v', then fifteen open_search_view_ names.
     */
    public static int open_search_bar_placeholder_text_view = 2131297076;

    public static int open_search_bar_text_view = 2131297077;

    public static int open_search_bar_text_view_container = 2131297078;

    public static int open_search_view_background = 2131297079;

    public static int open_search_view_clear_button = 2131297080;

    public static int open_search_view_content_container = 2131297081;

    public static int open_search_view_divider = 2131297082;

    public static int open_search_view_dummy_text_view = 2131297083;

    public static int open_search_view_dummy_toolbar = 2131297084;

    public static int open_search_view_edit_text = 2131297085;

    public static int open_search_view_header_container = 2131297086;

    public static int open_search_view_root = 2131297087;

    public static int open_search_view_scrim = 2131297088;

    public static int open_search_view_search_prefix = 2131297089;

    public static int open_search_view_status_bar_spacer = 2131297090;

    public static int open_search_view_text_container = 2131297091;

    public static int open_search_view_toolbar = 2131297092;

    public static int open_search_view_toolbar_container = 2131297093;

    public static int outline = 2131297094;

    public static int outward = 2131297095;

    public static int overflow_button = 2131297096;

    public static int overshoot = 2131297097;

    public static int packed = 2131297098;

    public static int parallax = 2131297099;

    public static int parent = 2131297100;

    public static int parentPanel = 2131297101;

    public static int parentRelative = 2131297102;

    public static int parent_matrix = 2131297103;

    public static int password_toggle = 2131297104;

    public static int path = 2131297105;

    public static int pathRelative = 2131297106;

    public static int pb = 2131297107;

    public static int pbDownloadMaps = 2131297108;

    public static int pbFind = 2131297109;

    public static int peekHeight = 2131297110;

    public static int percent = 2131297111;

    public static int phases_container = 2131297112;

    public static int pin = 2131297113;

    public static int popup_slots = 2131297114;

    public static int position = 2131297115;

    public static int postLayout = 2131297116;

    public static int preferences_detail = 2131297117;

    public static int preferences_header = 2131297118;

    public static int preferences_sliding_pane_layout = 2131297119;

    public static int pressed = 2131297120;

    public static int progressBar = 2131297121;

    public static int progress_circular = 2131297122;

    public static int progress_horizontal = 2131297123;

    public static int protection_layout = 2131297124;

    public static int radio = 2131297125;

    public static int ratio = 2131297126;

    /**
     * The rb names span 2131297127 (rbCheeseMoon) to 2131297148 (rbUseSystem), 22 fields.
     * rbMoonType1 and rbMoonType2 are consecutive at 2131297130 and 2131297131.
     */
    public static int rbCheeseMoon = 2131297127;

    public static int rbDefaultMoon = 2131297128;

    public static int rbMoonFocus = 2131297129;

    public static int rbMoonType1 = 2131297130;

    public static int rbMoonType2 = 2131297131;

    public static int rbNasaMoon = 2131297132;

    public static int rbPlanets = 2131297133;

    public static int rbRotate = 2131297134;

    public static int rbSetManually = 2131297135;

    public static int rbStars = 2131297136;

    public static int rbSunFocus = 2131297137;

    public static int rbThemeDay = 2131297138;

    public static int rbThemeEvening = 2131297139;

    public static int rbThemeMoon3d = 2131297140;

    public static int rbThemeSmallMoon = 2131297141;

    public static int rbThemeStars = 2131297142;

    /**
     * rbThemeTransp1 to rbThemeTransp5 are consecutive, 2131297143 to 2131297147, so
     * rbThemeTransp1 plus (n-1) gives rbThemeTranspN for n from 1 to 5. Their single-digit
     * suffixes keep text order and number order the same, unlike the _0 to _31 sequence.
     */
    public static int rbThemeTransp1 = 2131297143;

    public static int rbThemeTransp2 = 2131297144;

    public static int rbThemeTransp3 = 2131297145;

    public static int rbThemeTransp4 = 2131297146;

    public static int rbThemeTransp5 = 2131297147;

    public static int rbUseSystem = 2131297148;

    public static int rectangles = 2131297149;

    public static int recycler_view = 2131297150;

    public static int report_drawn = 2131297151;

    public static int retreat = 2131297152;

    public static int reverseSawtooth = 2131297153;

    public static int rgThemeImage = 2131297154;

    public static int right = 2131297155;

    public static int rightToLeft = 2131297156;

    public static int right_icon = 2131297157;

    public static int right_side = 2131297158;

    public static int rounded = 2131297159;

    public static int row_index_key = 2131297160;

    public static int rtl = 2131297161;

    /**
     * sBScale (2131297162) sorts before satellite (2131297163) because capital 'B' precedes
     * lowercase 'a', and it sits five places before sbAlt (2131297167). sBScale and sbAlt differ
     * in the case of their second letter and are unrelated fields.
     */
    public static int sBScale = 2131297162;

    public static int satellite = 2131297163;

    public static int save_non_transition_alpha = 2131297164;

    public static int save_overlay_view = 2131297165;

    public static int sawtooth = 2131297166;

    /**
     * Nine sb fields, 2131297167 to 2131297175, in spelling order. sbHeaderAlfa, sbMonthAlfa and
     * sbWeekDaysAlfa share a tail but sit at 2131297169, 2131297171 and 2131297175.
     */
    public static int sbAlt = 2131297167;

    public static int sbAz = 2131297168;

    public static int sbHeaderAlfa = 2131297169;

    public static int sbIllumination = 2131297170;

    public static int sbMonthAlfa = 2131297171;

    public static int sbMoonBrightness = 2131297172;

    public static int sbMoonSize = 2131297173;

    public static int sbPlanetsSize = 2131297174;

    public static int sbWeekDaysAlfa = 2131297175;

    public static int scale = 2131297176;

    public static int screen = 2131297177;

    public static int scroll = 2131297178;

    public static int scrollIndicatorDown = 2131297179;

    public static int scrollIndicatorUp = 2131297180;

    public static int scrollView = 2131297181;

    public static int scrollable = 2131297182;

    public static int seView = 2131297183;

    public static int search_badge = 2131297184;

    public static int search_bar = 2131297185;

    public static int search_button = 2131297186;

    public static int search_close_btn = 2131297187;

    public static int search_edit_frame = 2131297188;

    public static int search_go_btn = 2131297189;

    public static int search_mag_icon = 2131297190;

    public static int search_plate = 2131297191;

    public static int search_src_text = 2131297192;

    public static int search_voice_btn = 2131297193;

    public static int sec = 2131297194;

    public static int seconds = 2131297195;

    public static int seekbar = 2131297196;

    public static int seekbar_value = 2131297197;

    public static int select_dialog_listview = 2131297198;

    public static int selected = 2131297199;

    public static int selection_type = 2131297200;

    public static int sharedValueSet = 2131297201;

    public static int sharedValueUnset = 2131297202;

    public static int shortcut = 2131297203;

    public static int showCustom = 2131297204;

    public static int showHome = 2131297205;

    public static int showTitle = 2131297206;

    public static int sin = 2131297207;

    public static int skipCollapsed = 2131297208;

    public static int skipped = 2131297209;

    public static int slide = 2131297210;

    public static int snackbar_action = 2131297211;

    public static int snackbar_text = 2131297212;

    public static int snap = 2131297213;

    public static int snapMargins = 2131297214;

    public static int south = 2131297215;

    /**
     * Six sp fields take 2131297216 to 2131297221. spUTCOffsets is last because 'U' follows the
     * 'E', 'P' and 'S' that begin the other tails.
     */
    public static int spEvents = 2131297216;

    public static int spPeriod = 2131297217;

    public static int spPlanets = 2131297218;

    public static int spStars = 2131297219;

    public static int spSunIsDown = 2131297220;

    public static int spUTCOffsets = 2131297221;

    public static int spacer = 2131297222;

    public static int special_effects_controller_view_tag = 2131297223;

    public static int spinner = 2131297224;

    public static int spline = 2131297225;

    public static int split_action_bar = 2131297226;

    public static int spread = 2131297227;

    public static int spread_inside = 2131297228;

    public static int spring = 2131297229;

    public static int square = 2131297230;

    public static int src_atop = 2131297231;

    public static int src_in = 2131297232;

    public static int src_over = 2131297233;

    public static int standard = 2131297234;

    public static int start = 2131297235;

    public static int startHorizontal = 2131297236;

    public static int startToEnd = 2131297237;

    public static int startVertical = 2131297238;

    public static int start_center = 2131297239;

    public static int staticLayout = 2131297240;

    public static int staticPostLayout = 2131297241;

    public static int stop = 2131297242;

    public static int stretch = 2131297243;

    public static int submenuarrow = 2131297244;

    public static int submit_area = 2131297245;

    public static int supportButton = 2131297246;

    public static int supportScrollUp = 2131297247;

    public static int sv = 2131297248;

    public static int svScroll = 2131297249;

    public static int svScroll1 = 2131297250;

    public static int svScrollView = 2131297251;

    public static int switchWidget = 2131297252;

    /**
     * First of 44 t-plus-capital names, 2131297253 up to tZodiacValue at 2131297296. tAltVal
     * (2131297254) precedes tAltValue (2131297255) as its prefix, and both are separate from
     * tvAltValue (2131297576).
     */
    public static int tAltCaption = 2131297253;

    public static int tAltVal = 2131297254;

    public static int tAltValue = 2131297255;

    public static int tAzCaption = 2131297256;

    public static int tAzValue = 2131297257;

    public static int tCurDate = 2131297258;

    public static int tCurTime = 2131297259;

    public static int tDayLengthCaption = 2131297260;

    public static int tDecCaption = 2131297261;

    public static int tDiamCaption = 2131297262;

    public static int tDistanceCaption = 2131297263;

    public static int tElongCaption = 2131297264;

    public static int tFractionText = 2131297265;

    public static int tGeoValue = 2131297266;

    public static int tIlluminationCaption = 2131297267;

    public static int tLatCaption = 2131297268;

    public static int tLonCaption = 2131297269;

    public static int tLowerTransitCaption = 2131297270;

    public static int tMagnCaption = 2131297271;

    public static int tMoonAgeCaption = 2131297272;

    public static int tMoonAgeText = 2131297273;

    public static int tMoonAgeValue = 2131297274;

    public static int tMoonAltValue = 2131297275;

    public static int tMoonAzValue = 2131297276;

    public static int tNextDay = 2131297277;

    public static int tNextPhaseName = 2131297278;

    public static int tNightLengthCaption = 2131297279;

    public static int tPhaseAngCaption = 2131297280;

    public static int tPhaseText = 2131297281;

    public static int tPlanetPhase = 2131297282;

    public static int tPrevDay = 2131297283;

    public static int tPrevPhaseName = 2131297284;

    public static int tRACaption = 2131297285;

    public static int tRiseCaption = 2131297286;

    public static int tRiseValue = 2131297287;

    public static int tSetCaption = 2131297288;

    public static int tSetValue = 2131297289;

    public static int tSunAltValue = 2131297290;

    public static int tSunAzValue = 2131297291;

    public static int tTransitCaption = 2131297292;

    public static int tTransitValue = 2131297293;

    public static int tUpperTransitCaption = 2131297294;

    public static int tZodiacCaption = 2131297295;

    public static int tZodiacValue = 2131297296;

    /**
     * tabMode (2131297297) comes after the t-plus-capital names because lowercase 'a' sorts above
     * all capitals. The tab names go on to tabsText at 2131297302.
     */
    public static int tabMode = 2131297297;

    public static int tableRow1 = 2131297298;

    public static int tabs = 2131297299;

    public static int tabsImage = 2131297300;

    public static int tabsLayout = 2131297301;

    public static int tabsText = 2131297302;

    /**
     * Fifteen tag_ fields, 2131297303 to 2131297317, follow the tab names because 'b' precedes
     * 'g'.
     */
    public static int tag_accessibility_actions = 2131297303;

    public static int tag_accessibility_clickable_spans = 2131297304;

    public static int tag_accessibility_heading = 2131297305;

    public static int tag_accessibility_pane_title = 2131297306;

    public static int tag_compat_insets_dispatch = 2131297307;

    public static int tag_on_apply_window_listener = 2131297308;

    public static int tag_on_receive_content_listener = 2131297309;

    public static int tag_on_receive_content_mime_types = 2131297310;

    public static int tag_screen_reader_focusable = 2131297311;

    public static int tag_state_description = 2131297312;

    public static int tag_system_bar_state_monitor = 2131297313;

    public static int tag_transition_group = 2131297314;

    public static int tag_unhandled_key_event_manager = 2131297315;

    public static int tag_unhandled_key_listeners = 2131297316;

    public static int tag_window_insets_animation_callback = 2131297317;

    public static int terrain = 2131297318;

    public static int text = 2131297319;

    public static int text2 = 2131297320;

    public static int textEnd = 2131297321;

    public static int textSpacerNoButtons = 2131297322;

    public static int textSpacerNoTitle = 2131297323;

    public static int textStart = 2131297324;

    public static int textTop = 2131297325;

    public static int textView = 2131297326;

    public static int textView1 = 2131297327;

    public static int textView2 = 2131297328;

    public static int textView3 = 2131297329;

    public static int text_input_end_icon = 2131297330;

    public static int text_input_error_icon = 2131297331;

    public static int text_input_start_icon = 2131297332;

    public static int textinput_counter = 2131297333;

    public static int textinput_error = 2131297334;

    public static int textinput_helper_text = 2131297335;

    public static int textinput_placeholder = 2131297336;

    public static int textinput_prefix_text = 2131297337;

    public static int textinput_suffix_text = 2131297338;

    public static int time = 2131297339;

    public static int timePicker = 2131297340;

    public static int title = 2131297341;

    public static int titleDividerNoCustom = 2131297342;

    public static int title_template = 2131297343;

    /**
     * tl (2131297344) precedes tlActionBar as its prefix, and the tl names end with tlSkyOptions
     * at 2131297373. tlHeader, tlHeader2 and tlHeaderTable are consecutive (2131297353 to
     * 2131297355) because '2' sorts before 'T'.
     */
    public static int tl = 2131297344;

    public static int tlActionBar = 2131297345;

    public static int tlCalendar = 2131297346;

    public static int tlCard = 2131297347;

    public static int tlCurveRiseSet = 2131297348;

    public static int tlDates = 2131297349;

    public static int tlDatesGlobal = 2131297350;

    public static int tlDatesLocal = 2131297351;

    public static int tlGeo = 2131297352;

    public static int tlHeader = 2131297353;

    public static int tlHeader2 = 2131297354;

    public static int tlHeaderTable = 2131297355;

    public static int tlHourMinus = 2131297356;

    public static int tlHourPlus = 2131297357;

    public static int tlInfo = 2131297358;

    public static int tlLegend = 2131297359;

    public static int tlLocationBar = 2131297360;

    public static int tlMainPhases = 2131297361;

    public static int tlMainRiseSet = 2131297362;

    public static int tlNextDay = 2131297363;

    public static int tlObjectInfo = 2131297364;

    public static int tlObjectInfo2 = 2131297365;

    public static int tlPhases = 2131297366;

    public static int tlPhasesHeader = 2131297367;

    public static int tlPlanetData = 2131297368;

    public static int tlPlanetInfo = 2131297369;

    public static int tlPrevDay = 2131297370;

    public static int tlRiseSet = 2131297371;

    public static int tlRiseSetHeader = 2131297372;

    public static int tlSkyOptions = 2131297373;

    public static int toggle = 2131297374;

    public static int top = 2131297375;

    public static int topPanel = 2131297376;

    public static int top_center = 2131297377;

    public static int touch_outside = 2131297378;

    /**
     * tr, tr1, tr2 and tr3 take 2131297379 to 2131297382, and trAlt follows at 2131297383 because
     * digits sort below letters. The tr-plus-capital names that start there end with trZodiac at
     * 2131297511.
     */
    public static int tr = 2131297379;

    public static int tr1 = 2131297380;

    public static int tr2 = 2131297381;

    public static int tr3 = 2131297382;

    public static int trAlt = 2131297383;

    public static int trAltCond = 2131297384;

    public static int trAz = 2131297385;

    public static int trAzCond = 2131297386;

    public static int trBeforeMagn = 2131297387;

    public static int trBeforeMagnGlobal = 2131297388;

    public static int trBeforeMagnLocal = 2131297389;

    public static int trConstLines = 2131297390;

    public static int trCoordEclip = 2131297391;

    public static int trCoordEmpty1 = 2131297392;

    public static int trCoordEmpty2 = 2131297393;

    public static int trCoordEmpty3 = 2131297394;

    public static int trCoordEquat = 2131297395;

    public static int trCoordHoriz = 2131297396;

    public static int trCoordinates = 2131297397;

    public static int trDayLen = 2131297398;

    public static int trDec = 2131297399;

    /**
     * The four names built on month words fall in spelling order, not calendar order:
     * trDecemberSolstice 2131297400, trJuneSolstice 2131297417, trMarchEquinox 2131297426,
     * trSeptemberEquinox 2131297488. tvDecemberEquinoxDate, tvJuneSolsticeDate, tvMarchEquinoxDate
     * and tvSeptemberEquinoxDate follow the same order.
     */
    public static int trDecemberSolstice = 2131297400;

    public static int trDiam = 2131297401;

    public static int trDistance = 2131297402;

    public static int trDistanceHeader = 2131297403;

    public static int trEarthUmbras = 2131297404;

    public static int trEarthUmbrasDetail = 2131297405;

    public static int trEclipsesHeader = 2131297406;

    public static int trElong = 2131297407;

    public static int trEmptyBeforeDayLen = 2131297408;

    public static int trEmptyBeforeOther = 2131297409;

    public static int trEquinoxHeader = 2131297410;

    public static int trEventName = 2131297411;

    public static int trGreatest = 2131297412;

    public static int trGreatestGlobal = 2131297413;

    public static int trGreatestLocal = 2131297414;

    public static int trHr = 2131297415;

    public static int trInitialAz = 2131297416;

    public static int trJuneSolstice = 2131297417;

    public static int trLat = 2131297418;

    public static int trLocal = 2131297419;

    public static int trLon = 2131297420;

    public static int trLowerTransit = 2131297421;

    public static int trLunarNodesHeader = 2131297422;

    public static int trMagnitude = 2131297423;

    public static int trMagnitudeGlobal = 2131297424;

    public static int trMagnitudeLocal = 2131297425;

    public static int trMarchEquinox = 2131297426;

    public static int trMars = 2131297427;

    public static int trMercury = 2131297428;

    public static int trMoonAge = 2131297429;

    public static int trMoonIllumination = 2131297430;

    public static int trMoonNextPhase1 = 2131297431;

    public static int trMoonNextPhase2 = 2131297432;

    public static int trMoonPrevPhase1 = 2131297433;

    public static int trMoonPrevPhase2 = 2131297434;

    public static int trMoonRiseSet = 2131297435;

    public static int trName = 2131297436;

    public static int trNeptune = 2131297437;

    public static int trNextApoPerigEvent = 2131297438;

    /**
     * trNextEclipse1 and trNextEclipse2 (2131297439, 2131297440) and trNextLunarNode1 and
     * trNextLunarNode2 (2131297441, 2131297442) reappear as trPrev names 32 places later
     * (2131297471 to 2131297474). The shift is not uniform: trNextSupermoon and trPrevSupermoon
     * are 31 apart. In contrast, trMoonNextPhase1/2 and trMoonPrevPhase1/2 are adjacent,
     * 2131297431 to 2131297434, because they share the longer start trMoon.
     */
    public static int trNextEclipse1 = 2131297439;

    public static int trNextEclipse2 = 2131297440;

    public static int trNextLunarNode1 = 2131297441;

    public static int trNextLunarNode2 = 2131297442;

    public static int trNextSunEvent = 2131297443;

    public static int trNextSupermoon = 2131297444;

    public static int trNightLen = 2131297445;

    public static int trNoName = 2131297446;

    public static int trNoSunNote = 2131297447;

    public static int trObjectName = 2131297448;

    public static int trOtherHeader = 2131297449;

    public static int trOtherStarsHeader = 2131297450;

    /**
     * Nine trPartial names (2131297451 to 2131297459) mirror nine trTotal names (2131297499 to
     * 2131297507) tail for tail: Beg, BegGlobal, BegLocal, Duration, DurationGlobal,
     * DurationLocal, End, EndGlobal, EndLocal. Each trTotal field is its trPartial counterpart
     * plus 48; for example, trPartialEndLocal is 2131297459 and trTotalEndLocal is 2131297507.
     */
    public static int trPartialBeg = 2131297451;

    public static int trPartialBegGlobal = 2131297452;

    public static int trPartialBegLocal = 2131297453;

    public static int trPartialDuration = 2131297454;

    public static int trPartialDurationGlobal = 2131297455;

    public static int trPartialDurationLocal = 2131297456;

    public static int trPartialEnd = 2131297457;

    public static int trPartialEndGlobal = 2131297458;

    public static int trPartialEndLocal = 2131297459;

    /**
     * The four trPenumbral names (2131297460 to 2131297463) have no Global or Local variants, so
     * they do not fit the nine-name pattern of trPartial and trTotal.
     */
    public static int trPenumbralBeg = 2131297460;

    public static int trPenumbralDuration = 2131297461;

    public static int trPenumbralEnd = 2131297462;

    public static int trPenumbralMagnitude = 2131297463;

    public static int trPhase = 2131297464;

    public static int trPhasesHeader = 2131297465;

    public static int trPlanetAltAz = 2131297466;

    public static int trPlanetAltAzMoon = 2131297467;

    public static int trPlanetAltAzSun = 2131297468;

    public static int trPlanetPhaseAngle = 2131297469;

    public static int trPrevApoPerigEvent = 2131297470;

    public static int trPrevEclipse1 = 2131297471;

    public static int trPrevEclipse2 = 2131297472;

    public static int trPrevLunarNode1 = 2131297473;

    public static int trPrevLunarNode2 = 2131297474;

    public static int trPrevSupermoon = 2131297475;

    public static int trPreviousSunEvent = 2131297476;

    public static int trRA = 2131297477;

    public static int trRise = 2131297478;

    /**
     * trRiseSet1 to trRiseSet6 are consecutive, 2131297479 to 2131297484, and trRiseSetHeader
     * follows at 2131297485 since digits sort below 'H'. trRiseSetN is trRiseSet1 plus (n-1) for n
     * from 1 to 6.
     */
    public static int trRiseSet1 = 2131297479;

    public static int trRiseSet2 = 2131297480;

    public static int trRiseSet3 = 2131297481;

    public static int trRiseSet4 = 2131297482;

    public static int trRiseSet5 = 2131297483;

    public static int trRiseSet6 = 2131297484;

    public static int trRiseSetHeader = 2131297485;

    public static int trSaturn = 2131297486;

    public static int trSearchPeriod = 2131297487;

    public static int trSeptemberEquinox = 2131297488;

    public static int trSet = 2131297489;

    public static int trShowAtmosphere = 2131297490;

    public static int trShowISS = 2131297491;

    public static int trShowStars = 2131297492;

    public static int trShowSunMoonAngles = 2131297493;

    public static int trSpType = 2131297494;

    public static int trStarSpecType = 2131297495;

    public static int trSunIsDown = 2131297496;

    public static int trSunRiseSet = 2131297497;

    public static int trSupermoonsHeader = 2131297498;

    public static int trTotalBeg = 2131297499;

    public static int trTotalBegGlobal = 2131297500;

    public static int trTotalBegLocal = 2131297501;

    public static int trTotalDuration = 2131297502;

    public static int trTotalDurationGlobal = 2131297503;

    public static int trTotalDurationLocal = 2131297504;

    public static int trTotalEnd = 2131297505;

    public static int trTotalEndGlobal = 2131297506;

    public static int trTotalEndLocal = 2131297507;

    public static int trUmbralMagnitude = 2131297508;

    public static int trUpperTransit = 2131297509;

    public static int trWeekDays = 2131297510;

    public static int trZodiac = 2131297511;

    public static int transitionToEnd = 2131297512;

    public static int transitionToStart = 2131297513;

    public static int transition_clip = 2131297514;

    public static int transition_current_scene = 2131297515;

    public static int transition_image_transform = 2131297516;

    public static int transition_layout_save = 2131297517;

    public static int transition_pause_alpha = 2131297518;

    public static int transition_position = 2131297519;

    public static int transition_scene_layoutid_cache = 2131297520;

    public static int transition_transform = 2131297521;

    public static int triangle = 2131297522;

    /**
     * tv1 (2131297523) begins a part where text order interleaves single and double digits: tv11
     * to tv17 take 2131297524 to 2131297530, tv2 takes 2131297531, tv21 to tv27 take 2131297532 to
     * 2131297538, tv3 takes 2131297539, and tv31 to tv37 take 2131297540 to 2131297546. So the
     * first three rows are eight apart, not seven as in the iv and ll grids: tv21 minus tv11 is 8.
     */
    public static int tv1 = 2131297523;

    public static int tv11 = 2131297524;

    public static int tv12 = 2131297525;

    public static int tv13 = 2131297526;

    public static int tv14 = 2131297527;

    public static int tv15 = 2131297528;

    public static int tv16 = 2131297529;

    public static int tv17 = 2131297530;

    public static int tv2 = 2131297531;

    public static int tv21 = 2131297532;

    public static int tv22 = 2131297533;

    public static int tv23 = 2131297534;

    public static int tv24 = 2131297535;

    public static int tv25 = 2131297536;

    public static int tv26 = 2131297537;

    public static int tv27 = 2131297538;

    public static int tv3 = 2131297539;

    public static int tv31 = 2131297540;

    public static int tv32 = 2131297541;

    public static int tv33 = 2131297542;

    public static int tv34 = 2131297543;

    public static int tv35 = 2131297544;

    public static int tv36 = 2131297545;

    public static int tv37 = 2131297546;

    /**
     * There is no tv4, tv5 or tv6, so from here the rows are seven apart: tv41 is 2131297547, tv51
     * is 2131297554 and tv61 is 2131297561, ending with tv67 at 2131297567. The iv-style formula
     * from tv11, 2131297524 + 7(r-1) + (c-1), gives 2131297565 for tv67 and misses by 2, the count
     * of tv2 and tv3.
     */
    public static int tv41 = 2131297547;

    public static int tv42 = 2131297548;

    public static int tv43 = 2131297549;

    public static int tv44 = 2131297550;

    public static int tv45 = 2131297551;

    public static int tv46 = 2131297552;

    public static int tv47 = 2131297553;

    public static int tv51 = 2131297554;

    public static int tv52 = 2131297555;

    public static int tv53 = 2131297556;

    public static int tv54 = 2131297557;

    public static int tv55 = 2131297558;

    public static int tv56 = 2131297559;

    public static int tv57 = 2131297560;

    public static int tv61 = 2131297561;

    public static int tv62 = 2131297562;

    public static int tv63 = 2131297563;

    public static int tv64 = 2131297564;

    public static int tv65 = 2131297565;

    public static int tv66 = 2131297566;

    public static int tv67 = 2131297567;

    /**
     * tvAddToCal (2131297568) follows tv67 because letters sort above digits. The tv-plus-capital
     * names go on to tvZodiacValue at 2131297939.
     */
    public static int tvAddToCal = 2131297568;

    public static int tvAlt = 2131297569;

    public static int tvAlt1 = 2131297570;

    public static int tvAlt2 = 2131297571;

    public static int tvAltCaption = 2131297572;

    public static int tvAltCond = 2131297573;

    public static int tvAltMethodsTextNonRus = 2131297574;

    public static int tvAltMethodsTextRu = 2131297575;

    public static int tvAltValue = 2131297576;

    public static int tvAltValue1 = 2131297577;

    public static int tvAltValue2 = 2131297578;

    public static int tvAmPm = 2131297579;

    public static int tvAngDist = 2131297580;

    public static int tvAngularSeparation = 2131297581;

    public static int tvAngularSeparationCaption = 2131297582;

    public static int tvApparDiameter1 = 2131297583;

    public static int tvApparDiameter2 = 2131297584;

    public static int tvApparMagnitude1 = 2131297585;

    public static int tvApparMagnitude2 = 2131297586;

    public static int tvAppulseDateTime = 2131297587;

    public static int tvAppulseSeparAngle = 2131297588;

    /**
     * tvAlt (2131297569) and tvAz (2131297589) are 20 apart, but tvAltValue1 (2131297577) and
     * tvAzValue1 (2131297596) only 19. Two names sit between tvAltCond and tvAltValue, and only
     * one sits between tvAzCond and tvAzValue, so an offset taken from one pair does not carry to
     * the other.
     */
    public static int tvAz = 2131297589;

    public static int tvAz1 = 2131297590;

    public static int tvAz2 = 2131297591;

    public static int tvAzCaption = 2131297592;

    public static int tvAzCond = 2131297593;

    public static int tvAzDirection = 2131297594;

    public static int tvAzValue = 2131297595;

    public static int tvAzValue1 = 2131297596;

    public static int tvAzValue2 = 2131297597;

    public static int tvBeforeTime = 2131297598;

    public static int tvBeg = 2131297599;

    public static int tvCaption = 2131297600;

    public static int tvColorPicker = 2131297601;

    public static int tvCond = 2131297602;

    public static int tvCoordinatesValue = 2131297603;

    public static int tvDataFormat = 2131297604;

    public static int tvDate = 2131297605;

    public static int tvDateSky = 2131297606;

    public static int tvDateText = 2131297607;

    public static int tvDateTime = 2131297608;

    public static int tvDayFontColor = 2131297609;

    public static int tvDayLen = 2131297610;

    public static int tvDayLenCaption = 2131297611;

    public static int tvDayLenValue = 2131297612;

    public static int tvDayLength = 2131297613;

    public static int tvDayPartName = 2131297614;

    public static int tvDaysBackColor = 2131297615;

    public static int tvDecValue = 2131297616;

    public static int tvDecemberEquinoxDate = 2131297617;

    public static int tvDecemberEventName = 2131297618;

    public static int tvDeselectAll = 2131297619;

    public static int tvDiamValue = 2131297620;

    public static int tvDistance = 2131297621;

    public static int tvDistance1 = 2131297622;

    public static int tvDistance2 = 2131297623;

    public static int tvDistance3 = 2131297624;

    public static int tvDistanceValue = 2131297625;

    public static int tvDonateInitErr = 2131297626;

    public static int tvDonateText = 2131297627;

    public static int tvDonateThanks = 2131297628;

    public static int tvEast = 2131297629;

    public static int tvEclipseDate = 2131297630;

    public static int tvEclipseName = 2131297631;

    public static int tvEclipseNameGeneral = 2131297632;

    public static int tvEclipseNameGlobal = 2131297633;

    public static int tvEclipseNameGlobal2 = 2131297634;

    public static int tvEclipseNameLocal = 2131297635;

    public static int tvEclipseNameLocal2 = 2131297636;

    public static int tvElongValue = 2131297637;

    public static int tvEmail = 2131297638;

    public static int tvEmpty = 2131297639;

    public static int tvEvent = 2131297640;

    public static int tvEventName = 2131297641;

    public static int tvEventName1 = 2131297642;

    public static int tvEventName2 = 2131297643;

    public static int tvEventName3 = 2131297644;

    public static int tvEventTime = 2131297645;

    public static int tvEventType = 2131297646;

    public static int tvFirstDayOfWeekValue = 2131297647;

    public static int tvFractionText = 2131297648;

    public static int tvGeneralSettings = 2131297649;

    public static int tvGlobal = 2131297650;

    public static int tvGreatestEclipse = 2131297651;

    public static int tvGreatestEclipseDate = 2131297652;

    public static int tvGreatestEclipseGlobal = 2131297653;

    public static int tvGreatestEclipseLocal = 2131297654;

    public static int tvGreatestEclipseTime = 2131297655;

    public static int tvGreatestEclipseValue = 2131297656;

    public static int tvGreatestEclipseValueGlobal = 2131297657;

    public static int tvGreatestEclipseValueLocal = 2131297658;

    public static int tvHeadCaption = 2131297659;

    public static int tvHeaderBackColor = 2131297660;

    public static int tvHeaderDate = 2131297661;

    public static int tvHeaderFirstQuater = 2131297662;

    public static int tvHeaderFontColor = 2131297663;

    public static int tvHeaderFullmoon = 2131297664;

    public static int tvHeaderLastQuater = 2131297665;

    public static int tvHeaderNewMoon = 2131297666;

    public static int tvHeaderPhaseSpace = 2131297667;

    public static int tvHeaderRise = 2131297668;

    public static int tvHeaderSet = 2131297669;

    public static int tvHeaderUpperTransit = 2131297670;

    public static int tvHelpCaption = 2131297671;

    public static int tvHourFormatValue = 2131297672;

    public static int tvHrValue = 2131297673;

    public static int tvIllumination = 2131297674;

    public static int tvIssOrbit = 2131297675;

    public static int tvJumpToDate = 2131297676;

    public static int tvJuneEventName = 2131297677;

    public static int tvJuneSolsticeDate = 2131297678;

    public static int tvJupiter = 2131297679;

    public static int tvLat = 2131297680;

    public static int tvLatValue = 2131297681;

    public static int tvLatitude = 2131297682;

    public static int tvLocName = 2131297683;

    public static int tvLocationTypeGlobal = 2131297684;

    public static int tvLocationTypeLocal = 2131297685;

    public static int tvLon = 2131297686;

    public static int tvLonValue = 2131297687;

    public static int tvLongitude = 2131297688;

    public static int tvLowerTransitAltCaption = 2131297689;

    public static int tvLowerTransitAltCaptionPost = 2131297690;

    public static int tvLowerTransitAltCaptionPref = 2131297691;

    public static int tvLowerTransitAltValue = 2131297692;

    public static int tvLowerTransitValue = 2131297693;

    /**
     * tvLunarDay (2131297694) is followed by tvLunarDay1, tvLunarDay1Info, tvLunarDay2,
     * tvLunarDay2Info, tvLunarDay3 and tvLunarDay3Info, 2131297695 to 2131297700. The numbered
     * names therefore step by two: tvLunarDay1 + 2(n-1) gives tvLunarDayN for n from 1 to 3, and
     * each Info field is its base plus one.
     */
    public static int tvLunarDay = 2131297694;

    public static int tvLunarDay1 = 2131297695;

    public static int tvLunarDay1Info = 2131297696;

    public static int tvLunarDay2 = 2131297697;

    public static int tvLunarDay2Info = 2131297698;

    public static int tvLunarDay3 = 2131297699;

    public static int tvLunarDay3Info = 2131297700;

    public static int tvLunarDayLabel = 2131297701;

    /**
     * tvLunardayNum (2131297702) comes after tvLunarDayLabel (2131297701) because lowercase 'd'
     * sorts above capital 'D'. It is a separate field from every tvLunarDay name.
     */
    public static int tvLunardayNum = 2131297702;

    public static int tvMagnitudeGlobal = 2131297703;

    public static int tvMagnitudeLocal = 2131297704;

    public static int tvMagnitudeValue = 2131297705;

    public static int tvMagnitudeValueGlobal = 2131297706;

    public static int tvMagnitudeValueLocal = 2131297707;

    public static int tvMarchEquinoxDate = 2131297708;

    public static int tvMarchEventName = 2131297709;

    public static int tvMars = 2131297710;

    public static int tvMaxEclipseDate = 2131297711;

    public static int tvMaxEclipseName = 2131297712;

    public static int tvMaxValue = 2131297713;

    public static int tvMercury = 2131297714;

    public static int tvMinValue = 2131297715;

    public static int tvMonthName = 2131297716;

    public static int tvMoon = 2131297717;

    public static int tvMoonAge = 2131297718;

    public static int tvMoonAgeValue = 2131297719;

    public static int tvMoonBright = 2131297720;

    public static int tvMoonFracValue = 2131297721;

    public static int tvMoonName = 2131297722;

    public static int tvMoonPhase = 2131297723;

    public static int tvMoonPrevPhaseCaption = 2131297724;

    public static int tvMoonRise = 2131297725;

    public static int tvMoonRiseSet = 2131297726;

    public static int tvMoonRiseValue = 2131297727;

    public static int tvMoonSet = 2131297728;

    public static int tvMoonSetValue = 2131297729;

    public static int tvMoonSettings = 2131297730;

    public static int tvMoonSize = 2131297731;

    public static int tvMore = 2131297732;

    public static int tvName = 2131297733;

    public static int tvNeptune = 2131297734;

    public static int tvNextApogPerigName = 2131297735;

    public static int tvNextApogPerigValue = 2131297736;

    public static int tvNextEclipseName = 2131297737;

    public static int tvNextEclipseValue = 2131297738;

    public static int tvNextEvent = 2131297739;

    public static int tvNextLunarNodeCaption = 2131297740;

    public static int tvNextLunarNodeName = 2131297741;

    public static int tvNextLunarNodeValue = 2131297742;

    public static int tvNextMoonPhase = 2131297743;

    public static int tvNextMoonPhaseCaption = 2131297744;

    public static int tvNextMoonPhaseValue = 2131297745;

    public static int tvNextPhaseValue = 2131297746;

    public static int tvNextSunEventCaption = 2131297747;

    public static int tvNextSunEventValue = 2131297748;

    public static int tvNextSupermoonCaption = 2131297749;

    public static int tvNextSupermoonValue = 2131297750;

    public static int tvNightBeginsAtValue = 2131297751;

    public static int tvNightEndsAtValue = 2131297752;

    public static int tvNightLength = 2131297753;

    public static int tvNoSunNote = 2131297754;

    public static int tvNorth = 2131297755;

    public static int tvNotifTime = 2131297756;

    public static int tvObj1Caption = 2131297757;

    public static int tvObj2Caption = 2131297758;

    public static int tvObjName = 2131297759;

    public static int tvObjName1 = 2131297760;

    public static int tvObjName2 = 2131297761;

    public static int tvObjType = 2131297762;

    public static int tvObjectName = 2131297763;

    /**
     * Eighteen tvPartial fields (2131297764 to 2131297781) and eighteen tvTotal fields (2131297886
     * to 2131297903) share tails in the same order. Each of Beg, Duration and End has six: the
     * bare name, then Global, Local, Value, ValueGlobal and ValueLocal. Each tvTotal field is its
     * tvPartial counterpart plus 122; for example, tvPartialBegValue is 2131297767 and
     * tvTotalBegValue is 2131297889.
     */
    public static int tvPartialBeg = 2131297764;

    public static int tvPartialBegGlobal = 2131297765;

    public static int tvPartialBegLocal = 2131297766;

    public static int tvPartialBegValue = 2131297767;

    public static int tvPartialBegValueGlobal = 2131297768;

    public static int tvPartialBegValueLocal = 2131297769;

    public static int tvPartialDuration = 2131297770;

    public static int tvPartialDurationGlobal = 2131297771;

    public static int tvPartialDurationLocal = 2131297772;

    public static int tvPartialDurationValue = 2131297773;

    public static int tvPartialDurationValueGlobal = 2131297774;

    public static int tvPartialDurationValueLocal = 2131297775;

    public static int tvPartialEnd = 2131297776;

    public static int tvPartialEndGlobal = 2131297777;

    public static int tvPartialEndLocal = 2131297778;

    public static int tvPartialEndValue = 2131297779;

    public static int tvPartialEndValueGlobal = 2131297780;

    public static int tvPartialEndValueLocal = 2131297781;

    /**
     * Each tvPenumbral name is directly followed by the same name with Value appended, so that
     * field is the bare one plus one: tvPenumbralBeg is 2131297782 and tvPenumbralBegValue is
     * 2131297783. The eight end with tvPenumbralMagnitudeValue at 2131297789.
     */
    public static int tvPenumbralBeg = 2131297782;

    public static int tvPenumbralBegValue = 2131297783;

    public static int tvPenumbralDuration = 2131297784;

    public static int tvPenumbralDurationValue = 2131297785;

    public static int tvPenumbralEnd = 2131297786;

    public static int tvPenumbralEndValue = 2131297787;

    public static int tvPenumbralMagnitude = 2131297788;

    public static int tvPenumbralMagnitudeValue = 2131297789;

    public static int tvPexel = 2131297790;

    public static int tvPhase = 2131297791;

    public static int tvPhase1 = 2131297792;

    public static int tvPhase2 = 2131297793;

    public static int tvPhaseAngleValue = 2131297794;

    public static int tvPhaseText = 2131297795;

    public static int tvPhaseValue = 2131297796;

    public static int tvPlanet = 2131297797;

    public static int tvPlanet1 = 2131297798;

    public static int tvPlanet2 = 2131297799;

    public static int tvPlanetName = 2131297800;

    public static int tvPlanetPair = 2131297801;

    public static int tvPlanetaryConf = 2131297802;

    public static int tvPluto = 2131297803;

    public static int tvPrc = 2131297804;

    public static int tvPrevApogPerigName = 2131297805;

    public static int tvPrevApogPerigValue = 2131297806;

    public static int tvPrevEclipseCaption1 = 2131297807;

    public static int tvPrevEclipseCaption2 = 2131297808;

    public static int tvPrevEclipseName = 2131297809;

    public static int tvPrevEclipseValue = 2131297810;

    public static int tvPrevLunarNodeCaption = 2131297811;

    public static int tvPrevLunarNodeName = 2131297812;

    public static int tvPrevLunarNodeValue = 2131297813;

    public static int tvPrevMoonPhase = 2131297814;

    public static int tvPrevMoonPhaseCaption = 2131297815;

    public static int tvPrevMoonPhaseValue = 2131297816;

    public static int tvPrevPhaseValue = 2131297817;

    public static int tvPrevSupermoonCaption = 2131297818;

    public static int tvPrevSupermoonValue = 2131297819;

    public static int tvPreviousSunEventCaption = 2131297820;

    public static int tvPreviousSunEventValue = 2131297821;

    public static int tvRAValue = 2131297822;

    public static int tvRetrogradeDatesValue = 2131297823;

    /**
     * tvRiseValue1 to tvRiseValue6 (2131297832 to 2131297837) and tvSetValue1 to tvSetValue6
     * (2131297851 to 2131297856) are consecutive sets 19 apart. tvRise1 (2131297824) and tvSet1
     * (2131297844) are 20 apart, because tvRiseSet sits inside the Rise group with no counterpart
     * in the Set group.
     */
    public static int tvRise1 = 2131297824;

    public static int tvRise2 = 2131297825;

    public static int tvRiseAzCaption = 2131297826;

    public static int tvRiseAzCaptionPost = 2131297827;

    public static int tvRiseAzCaptionPref = 2131297828;

    public static int tvRiseAzValue = 2131297829;

    public static int tvRiseSet = 2131297830;

    public static int tvRiseValue = 2131297831;

    public static int tvRiseValue1 = 2131297832;

    public static int tvRiseValue2 = 2131297833;

    public static int tvRiseValue3 = 2131297834;

    public static int tvRiseValue4 = 2131297835;

    public static int tvRiseValue5 = 2131297836;

    public static int tvRiseValue6 = 2131297837;

    public static int tvSaturn = 2131297838;

    public static int tvSearchPeriod = 2131297839;

    public static int tvSelectAll = 2131297840;

    public static int tvSelectedCoords = 2131297841;

    public static int tvSeptemberEquinoxDate = 2131297842;

    public static int tvSeptemberEventName = 2131297843;

    public static int tvSet1 = 2131297844;

    public static int tvSet2 = 2131297845;

    public static int tvSetAzCaption = 2131297846;

    public static int tvSetAzCaptionPost = 2131297847;

    public static int tvSetAzCaptionPref = 2131297848;

    public static int tvSetAzValue = 2131297849;

    public static int tvSetValue = 2131297850;

    public static int tvSetValue1 = 2131297851;

    public static int tvSetValue2 = 2131297852;

    public static int tvSetValue3 = 2131297853;

    public static int tvSetValue4 = 2131297854;

    public static int tvSetValue5 = 2131297855;

    public static int tvSetValue6 = 2131297856;

    public static int tvShowAtStartupValue = 2131297857;

    public static int tvSmattila = 2131297858;

    public static int tvSound = 2131297859;

    public static int tvSouth = 2131297860;

    public static int tvSpTypeValue = 2131297861;

    public static int tvStage = 2131297862;

    public static int tvStarCat = 2131297863;

    public static int tvStarSpecTypeCaption = 2131297864;

    public static int tvStarSpecTypeValue = 2131297865;

    public static int tvSubTitle = 2131297866;

    public static int tvSun = 2131297867;

    public static int tvSunIsDown = 2131297868;

    public static int tvSunName = 2131297869;

    public static int tvSunRiseSet = 2131297870;

    public static int tvSunRiseValue = 2131297871;

    public static int tvSunSetValue = 2131297872;

    public static int tvSunSettings = 2131297873;

    public static int tvSupport1 = 2131297874;

    public static int tvSupport2 = 2131297875;

    public static int tvThemeValue = 2131297876;

    public static int tvTime = 2131297877;

    public static int tvTime1 = 2131297878;

    public static int tvTime2 = 2131297879;

    public static int tvTime3 = 2131297880;

    public static int tvTimeLeft = 2131297881;

    public static int tvTimeSky = 2131297882;

    public static int tvTimeZone = 2131297883;

    public static int tvTimeZoneCaption = 2131297884;

    public static int tvTitle = 2131297885;

    public static int tvTotalBeg = 2131297886;

    public static int tvTotalBegGlobal = 2131297887;

    public static int tvTotalBegLocal = 2131297888;

    public static int tvTotalBegValue = 2131297889;

    public static int tvTotalBegValueGlobal = 2131297890;

    public static int tvTotalBegValueLocal = 2131297891;

    public static int tvTotalDuration = 2131297892;

    public static int tvTotalDurationGlobal = 2131297893;

    public static int tvTotalDurationLocal = 2131297894;

    public static int tvTotalDurationValue = 2131297895;

    public static int tvTotalDurationValueGlobal = 2131297896;

    public static int tvTotalDurationValueLocal = 2131297897;

    public static int tvTotalEnd = 2131297898;

    public static int tvTotalEndGlobal = 2131297899;

    public static int tvTotalEndLocal = 2131297900;

    public static int tvTotalEndValue = 2131297901;

    public static int tvTotalEndValueGlobal = 2131297902;

    public static int tvTotalEndValueLocal = 2131297903;

    public static int tvTransparency = 2131297904;

    public static int tvTypeCaption = 2131297905;

    public static int tvUmbralMagnitude = 2131297906;

    public static int tvUmbralMagnitudeValue = 2131297907;

    public static int tvUppTransit1 = 2131297908;

    public static int tvUppTransit2 = 2131297909;

    public static int tvUpperTransitAltCaption = 2131297910;

    public static int tvUpperTransitAltCaptionPost = 2131297911;

    public static int tvUpperTransitAltCaptionPref = 2131297912;

    public static int tvUpperTransitAltValue = 2131297913;

    public static int tvUpperTransitValue = 2131297914;

    public static int tvUranus = 2131297915;

    public static int tvValue = 2131297916;

    public static int tvVenus = 2131297917;

    public static int tvVersNum = 2131297918;

    public static int tvWeekBackColor = 2131297919;

    public static int tvWeekDay = 2131297920;

    public static int tvWeekFontColor = 2131297921;

    public static int tvWest = 2131297922;

    /**
     * tvWhenDay1 to tvWhenDay6 (2131297923 to 2131297928) are directly followed by tvWk1 to tvWk7
     * (2131297929 to 2131297935). Within each, the Nth field is the first plus (N-1), and tvWk1
     * equals tvWhenDay1 plus 6.
     */
    public static int tvWhenDay1 = 2131297923;

    public static int tvWhenDay2 = 2131297924;

    public static int tvWhenDay3 = 2131297925;

    public static int tvWhenDay4 = 2131297926;

    public static int tvWhenDay5 = 2131297927;

    public static int tvWhenDay6 = 2131297928;

    public static int tvWk1 = 2131297929;

    public static int tvWk2 = 2131297930;

    public static int tvWk3 = 2131297931;

    public static int tvWk4 = 2131297932;

    public static int tvWk5 = 2131297933;

    public static int tvWk6 = 2131297934;

    public static int tvWk7 = 2131297935;

    public static int tvYear = 2131297936;

    public static int tvYearMonth = 2131297937;

    public static int tvYearValue = 2131297938;

    public static int tvZodiacValue = 2131297939;

    /**
     * tv_popup_item (2131297940) follows the tv-plus-capital names, ending with tvZodiacValue at
     * 2131297939, because '_' sorts after capitals. unchecked follows at 2131297941 since 't'
     * precedes 'u'.
     */
    public static int tv_popup_item = 2131297940;

    public static int unchecked = 2131297941;

    public static int uniform = 2131297942;

    public static int unlabeled = 2131297943;

    public static int up = 2131297944;

    public static int useLogo = 2131297945;

    public static int vBottomSpace = 2131297946;

    public static int vEmpty = 2131297947;

    public static int vGoldBlueHour = 2131297948;

    public static int vHorizLine2 = 2131297949;

    /**
     * vert_line_1 to vert_line_3 take 2131297950 to 2131297952, just before vertical (2131297953).
     * '_' sorts below 'i', so the underscored names come first even though they share the start
     * "vert" with vertical.
     */
    public static int vert_line_1 = 2131297950;

    public static int vert_line_2 = 2131297951;

    public static int vert_line_3 = 2131297952;

    public static int vertical = 2131297953;

    public static int vertical_only = 2131297954;

    public static int view_offset_helper = 2131297955;

    /**
     * view_transition (2131297956) sits between view_offset_helper (2131297955) and the five
     * view_tree_ fields (2131297957 to 2131297961) because the 'a' in "transition" sorts before
     * the 'e' in "tree".
     */
    public static int view_transition = 2131297956;

    public static int view_tree_disjoint_parent = 2131297957;

    public static int view_tree_lifecycle_owner = 2131297958;

    public static int view_tree_on_back_pressed_dispatcher_owner = 2131297959;

    public static int view_tree_saved_state_registry_owner = 2131297960;

    public static int view_tree_view_model_store_owner = 2131297961;

    public static int visible = 2131297962;

    public static int visible_removing_fragment_view_tag = 2131297963;

    public static int webview = 2131297964;

    public static int west = 2131297965;

    public static int wide = 2131297966;

    public static int withText = 2131297967;

    public static int with_icon = 2131297968;

    public static int withinBounds = 2131297969;

    public static int wrap = 2131297970;

    public static int wrap_content = 2131297971;

    public static int wrap_content_constrained = 2131297972;

    /**
     * x_left and x_right (2131297973, 2131297974) are consecutive because 'l' precedes 'r'.
     */
    public static int x_left = 2131297973;

    public static int x_right = 2131297974;

    /**
     * Last field: 2131297975 is the base 2131296256 plus 1719, its zero-based position, so the
     * fields number 1720.
     */
    public static int year = 2131297975;
}
