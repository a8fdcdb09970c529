// Part of the app-server stand-in (see StubServer): the patient routes (cases and their data items,
// vital-sign and check batches, scores, history, photos, card reading, transport, transfer, finish
// and the lists) and the group routes (one chat team per case), all answered from memory.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubserver.StubServer.Call;
import stubserver.StubServer.Fail;
import stubserver.StubServer.Part;
import stubserver.StubServer.Route;

class PatientApi {

    /** Codes that hold one row per entry (chief complaints); every other code holds one value per case. */
    private static final Set<String> MULTI_ROW = Collections.singleton("COM_I005");
    /** Copied into the receiving hospital's case on a referral. */
    private static final List<String> TRANSFER_CODES = Arrays.asList(
            "COM_I001", "COM_I002", "COM_I003", "COM_I004", "COM_I005", "COM_I006", "COM_I038", "COM_I042");
    /** Score totals and the type each gives a score record in queryScoreList. */
    private static final String[][] SCORE_TYPES = {
            {"COM_I010", "1"}, {"COM_I021", "2"}, {"COM_I040", "3"}, {"COM_I058", "4"}, {"COM_I118", "5"}};
    /** timeLenghtType 1..5 of getCompleteList: a week, a month, three months, six months, a year. */
    private static final long[] RANGES = {0, 7, 30, 90, 180, 365};
    private static final long DAY = 24L * 60 * 60 * 1000;
    /** Average ambulance speed (m/s) behind the travel times of getNearHostpital. */
    private static final double SPEED = 40000 / 3600.0;
    private static final int PAGE = 10;

    static class Item {
        String id;
        String code;
        String value;
        String time;
        int docType;
    }

    static class Batch {
        String no;
        String type;
        String time;
        int docType;
        List<Item> items = new ArrayList<>();
    }

    static class Score {
        String id;
        String time;
        List<Item> items = new ArrayList<>();
    }

    static class Case {
        String id;
        String dCode;
        String creatorId;
        String hospitalId;
        int ctype;
        int emStatus;
        int drill;
        long created;
        long finished;
        String latitude;
        String longitude;
        List<Item> items = new ArrayList<>();
        List<Batch> batches = new ArrayList<>();
        List<Score> scores = new ArrayList<>();
        List<String[]> images = new ArrayList<>();
        List<String> tags = new ArrayList<>();
        String textDesc = "";
        Set<String> muted = new HashSet<>();
        String groupId;
        Set<String> members = new LinkedHashSet<>();
        Set<String> readers = new HashSet<>();
        String transferFrom;
        String transferTo;
        String transferTime;
        String leaveTime;
    }

    private final StubServer s;
    private final Map<String, Case> cases = new LinkedHashMap<>();
    private long nextPatient = 10001;
    private long nextGroup = 30001;

    PatientApi(StubServer s) {
        this.s = s;
    }

    void register(Map<String, Route> r) {
        r.put("patient/setDiseaseCode", this::setDiseaseCode);
        r.put("patient/queryData", this::queryData);
        r.put("patient/addOrUppdateData", this::addOrUppdateData);
        r.put("patient/addOrUppdateBaseInfo", this::addOrUppdateData);
        r.put("patient/queryValueDomain", c -> data(s.seed.getAsJsonObject("valueDomains"), c.str("code")));
        r.put("patient/queryDataIndiByType", c -> data(s.seed.getAsJsonObject("indicators"), c.str("type")));
        r.put("patient/queryVitalSignsList", c -> batches(c, "1"));
        r.put("patient/addVitalSigns", c -> addBatch(c, "1"));
        r.put("patient/queryAssistCheck", c -> batches(c, "2"));
        r.put("patient/addAssistCheck", c -> addBatch(c, "2"));
        r.put("patient/queryDataByBatchNo", this::queryDataByBatchNo);
        r.put("patient/queryScoreList", this::queryScoreList);
        r.put("patient/queryScoreChildrenById", this::queryScoreChildrenById);
        r.put("patient/addOrUpdateScore", this::addOrUpdateScore);
        r.put("patient/queryMedicalHistory", this::queryMedicalHistory);
        r.put("patient/addOrUpdateMedicalHistory", this::addOrUpdateMedicalHistory);
        r.put("patient/getPatienDrillModel", c -> one("drillModel", need(c).drill));
        r.put("patient/getPatientEmStatus", c -> one("emStatus", need(c).emStatus));
        r.put("patient/getNearHostpital", this::getNearHostpital);
        r.put("patient/queryHospitall", this::queryHospitall);
        r.put("patient/callPhone", this::callPhone);
        r.put("patient/callHostpital", this::callHostpital);
        r.put("patient/setPatientPosition", this::setPatientPosition);
        r.put("patient/getPatientPosition", this::getPatientPosition);
        r.put("patient/arriveHostpital", this::arriveHostpital);
        r.put("patient/pushInnerHostpital", this::pushInnerHostpital);
        r.put("patient/leaveHospital", this::leaveHospital);
        r.put("patient/setMessageMute", c -> mute(c, true));
        r.put("patient/cancelMessageMute", c -> mute(c, false));
        r.put("patient/queryInTransferInfoByID", c -> transferInfo(need(c), true));
        r.put("patient/queryOutTransferInfoByID", c -> transferInfo(need(c), false));
        r.put("patient/pushTransferPatient", this::pushTransferPatient);
        r.put("patient/queryLinkDoctorByHospialId", this::queryLinkDoctorByHospialId);
        r.put("patient/queryCureResult", this::queryCureResult);
        r.put("patient/queryTimeConsume", this::queryTimeConsume);
        r.put("patient/queryFinishItem", c -> list(s.seed.getAsJsonArray("finishItems").deepCopy()));
        r.put("patient/complete", this::complete);
        r.put("patient/getIncompletePatient", c -> statusList(c, 0));
        r.put("patient/getTransportList", c -> statusList(c, 1));
        r.put("patient/getHostpitalInsideList", c -> statusList(c, 2));
        r.put("patient/getCompleteList", this::getCompleteList);
        r.put("patient/deletePatient", this::deletePatient);
        r.put("patient/addImage", this::addImage);
        r.put("patient/queryImage", this::queryImage);
        r.put("patient/IDRead", this::readCard);
        r.put("patient/SSRead", this::readCard);
        r.put("group/getGroupId", this::getGroupId);
        r.put("group/addGroupMember", this::addGroupMember);
        r.put("group/queryGroupMember_v2", this::queryGroupMember);
        r.put("group/queryEnableDoctor_v2", this::queryEnableDoctor);
        r.put("group/queryCommonLanguage", this::queryCommonLanguage);
        r.put("group/queryPatientIdByGroupId", this::queryPatientIdByGroupId);
    }

    // ---------------------------------------------------------------- helpers

    private static JsonObject one(String key, Object value) {
        JsonObject o = new JsonObject();
        if (value instanceof Number) {
            o.addProperty(key, (Number) value);
        } else {
            o.addProperty(key, (String) value);
        }
        return o;
    }

    private static JsonObject list(JsonArray data) {
        JsonObject o = new JsonObject();
        o.add("data", data);
        return o;
    }

    private static JsonObject data(JsonObject table, String key) {
        JsonElement e = table.get(key);
        return list(e == null ? new JsonArray() : e.getAsJsonArray().deepCopy());
    }

    private static String text(JsonElement e) {
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private Case find(String pid) {
        return pid == null ? null : cases.get(pid);
    }

    private Case need(Call c) {
        Case k = find(c.str("patientId"));
        if (k == null) {
            throw new Fail("患者不存在");
        }
        return k;
    }

    /** A write with no patient id starts a new case, as the forms save before a case exists. */
    private Case forWrite(Call c, String pid, String dCode) {
        if (pid.isEmpty()) {
            return create(c, dCode);
        }
        Case k = cases.get(pid);
        if (k == null) {
            throw new Fail("患者不存在");
        }
        return k;
    }

    private Case create(Call c, String dCode) {
        Case k = new Case();
        k.id = String.valueOf(nextPatient++);
        k.dCode = dCode;
        k.creatorId = c.doctorId();
        k.created = System.currentTimeMillis();
        if (c.docType() == 1) {
            k.ctype = 1;
        } else {
            k.ctype = 2;
            k.hospitalId = c.doctor.get("hospitalId").getAsString();
        }
        k.drill = c.doctor.get("drillModel").getAsInt() == 1 ? 1 : 2;
        if (!dCode.isEmpty()) {
            put(k, "COM_I042", dCode, "", c.docType());
        }
        cases.put(k.id, k);
        return k;
    }

    /** Saves a value under its id, or (no id) as a new row of a many-row code or the code's one value. */
    private Item put(Case k, String code, String value, String id, int docType) {
        Item it = null;
        for (Item i : k.items) {
            if (!id.isEmpty() ? i.id.equals(id) : !MULTI_ROW.contains(code) && i.code.equals(code)) {
                it = i;
            }
        }
        if (it == null) {
            it = new Item();
            it.id = s.newId();
            it.code = code;
            k.items.add(it);
        }
        it.value = value;
        it.time = StubServer.now();
        it.docType = docType;
        return it;
    }

    private static String value(Case k, String code) {
        String v = "";
        for (Item i : k.items) {
            if (i.code.equals(code)) {
                v = i.value;
            }
        }
        return v;
    }

    private JsonObject itemJson(Item i) {
        JsonObject o = new JsonObject();
        o.addProperty("id", i.id);
        o.addProperty("code", i.code);
        o.addProperty("value", i.value);
        o.addProperty("time", i.time);
        o.addProperty("docType", i.docType);
        String desc = desc(i.code, i.value);
        if (desc != null) {
            o.addProperty("desc", desc);
        }
        return o;
    }

    /** The text a value-domain value stands for, or null for a code without a domain. */
    private String desc(String code, String value) {
        JsonElement domain = s.seed.getAsJsonObject("valueDomains").get(code);
        if (domain != null) {
            for (JsonElement d : domain.getAsJsonArray()) {
                if (d.getAsJsonObject().get("value").getAsString().equals(value)) {
                    return d.getAsJsonObject().get("desc").getAsString();
                }
            }
        }
        return null;
    }

    private static long parseTime(String t) {
        for (String f : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"}) {
            try {
                return new SimpleDateFormat(f).parse(t).getTime();
            } catch (ParseException e) {
                // try the next form
            }
        }
        return -1;
    }

    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double dp = p2 - p1;
        double dl = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Hospitals (not the ambulance centre) that take the disease; all of them for an empty dCode. */
    private List<JsonObject> hospitalsFor(String dCode) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject h : s.hospitals.values()) {
            boolean takes = false;
            for (JsonElement d : h.getAsJsonArray("diseases")) {
                takes |= dCode.isEmpty() || d.getAsString().equals(dCode);
            }
            if (takes && h.get("companyType").getAsInt() == 2) {
                out.add(h);
            }
        }
        return out;
    }

    private static JsonObject hospitalJson(JsonObject h) {
        JsonObject o = new JsonObject();
        o.addProperty("id", h.get("id").getAsString());
        o.addProperty("cname", h.get("name").getAsString());
        o.addProperty("linkphone", h.get("phone").getAsString());
        o.addProperty("latitude", h.get("latitude").getAsString());
        o.addProperty("longitude", h.get("longitude").getAsString());
        return o;
    }

    private JsonObject hospital(String hid) {
        JsonObject h = s.hospitals.get(hid);
        if (h == null) {
            throw new Fail("医院不存在");
        }
        return h;
    }

    // ---------------------------------------------------------------- case data

    private JsonObject setDiseaseCode(Call c) {
        if (c.str("dCode").isEmpty()) {
            throw new Fail("请选择疾病类型");
        }
        return one("id", create(c, c.str("dCode")).id);
    }

    private JsonObject queryData(Call c) {
        JsonArray out = new JsonArray();
        Case k = find(c.str("patientId"));
        if (k != null) {
            Set<String> codes = new HashSet<>();
            for (JsonElement e : c.arr("data")) {
                codes.add(e.isJsonObject() ? text(e.getAsJsonObject().get("code")) : text(e));
            }
            for (Item i : k.items) {
                if (codes.isEmpty() || codes.contains(i.code)) {
                    out.add(itemJson(i));
                }
            }
        }
        return list(out);
    }

    private JsonObject addOrUppdateData(Call c) {
        Case k = forWrite(c, c.str("patientId"), c.str("dCode"));
        JsonArray echo = new JsonArray();
        for (JsonElement e : c.arr("data")) {
            if (!e.isJsonObject() || text(e.getAsJsonObject().get("code")).isEmpty()) {
                continue;
            }
            JsonObject d = e.getAsJsonObject();
            Item it = put(k, text(d.get("code")), text(d.get("value")), text(d.get("id")), c.docType());
            echo.add(itemJson(it));
        }
        JsonObject o = list(echo);
        o.addProperty("id", k.id);
        return o;
    }

    private JsonObject batches(Call c, String type) {
        JsonArray out = new JsonArray();
        Case k = find(c.str("patientId"));
        Map<String, JsonObject> names = new LinkedHashMap<>();
        for (JsonElement e : s.seed.getAsJsonObject("indicators").getAsJsonArray(type)) {
            names.put(e.getAsJsonObject().get("code").getAsString(), e.getAsJsonObject());
        }
        for (Batch b : k == null ? new ArrayList<Batch>() : k.batches) {
            if (!b.type.equals(type)) {
                continue;
            }
            JsonArray rows = new JsonArray();
            for (Item i : b.items) {
                if (i.value.isEmpty()) {
                    continue;
                }
                JsonObject ind = names.get(i.code);
                JsonObject row = new JsonObject();
                row.addProperty("name", ind == null ? i.code : ind.get("name").getAsString());
                row.addProperty("value", i.value);
                row.addProperty("unit", ind == null || ind.get("unit").isJsonNull() ? "" : ind.get("unit").getAsString());
                rows.add(row);
            }
            JsonObject o = new JsonObject();
            o.addProperty("dataBatchNo", b.no);
            o.addProperty("time", b.time);
            o.addProperty("docType", b.docType);
            o.add("data_list", rows);
            out.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("dataList", out);
        return o;
    }

    private Batch batch(Case k, String no) {
        for (Batch b : k.batches) {
            if (b.no.equals(no)) {
                return b;
            }
        }
        return null;
    }

    private JsonObject addBatch(Call c, String type) {
        Case k = forWrite(c, c.str("patientId"), "");
        Batch b = batch(k, c.str("dataBatchNo"));
        if (b == null) {
            b = new Batch();
            b.no = s.newId();
            b.type = type;
            b.docType = c.docType();
            b.time = StubServer.now();
            k.batches.add(b);
        }
        if (!c.str("time").isEmpty()) {
            b.time = c.str("time");
        }
        for (JsonElement e : c.arr("data")) {
            if (!e.isJsonObject() || text(e.getAsJsonObject().get("code")).isEmpty()) {
                continue;
            }
            JsonObject d = e.getAsJsonObject();
            String id = text(d.get("id"));
            Item it = null;
            for (Item i : b.items) {
                if (!id.isEmpty() ? i.id.equals(id) : i.code.equals(text(d.get("code")))) {
                    it = i;
                }
            }
            if (it == null) {
                it = new Item();
                it.id = s.newId();
                it.code = text(d.get("code"));
                b.items.add(it);
            }
            it.value = text(d.get("value"));
            it.time = b.time;
            it.docType = b.docType;
        }
        return one("id", k.id);
    }

    private JsonObject queryDataByBatchNo(Call c) {
        JsonArray out = new JsonArray();
        Case k = find(c.str("patientId"));
        Batch b = k == null ? null : batch(k, c.str("dataBatchNo"));
        if (b != null) {
            for (Item i : b.items) {
                out.add(itemJson(i));
            }
        }
        return list(out);
    }

    private JsonObject queryScoreList(Call c) {
        JsonArray out = new JsonArray();
        Case k = find(c.str("patientId"));
        for (Score sc : k == null ? new ArrayList<Score>() : k.scores) {
            JsonObject o = new JsonObject();
            o.addProperty("coreCodeId", sc.id);
            o.addProperty("time", sc.time);
            int type = 0;
            String total = "";
            for (String[] t : SCORE_TYPES) {
                for (Item i : sc.items) {
                    if (type == 0 && i.code.equals(t[0])) {
                        type = Integer.parseInt(t[1]);
                        total = i.value;
                    }
                }
            }
            o.addProperty("type", type);
            o.addProperty("value", total);
            out.add(o);
        }
        return list(out);
    }

    private Score score(Case k, String id) {
        for (Score sc : k.scores) {
            if (sc.id.equals(id)) {
                return sc;
            }
        }
        return null;
    }

    private JsonObject queryScoreChildrenById(Call c) {
        JsonArray out = new JsonArray();
        Case k = find(c.str("patientId"));
        Score sc = k == null ? null : score(k, c.str("scoreCodeId"));
        if (sc != null) {
            for (Item i : sc.items) {
                out.add(itemJson(i));
            }
        }
        return list(out);
    }

    private JsonObject addOrUpdateScore(Call c) {
        Case k = forWrite(c, c.str("patientId"), "");
        Score sc = score(k, c.str("scoreCodeId"));
        if (sc == null) {
            sc = new Score();
            sc.id = s.newId();
            sc.time = StubServer.now();
            k.scores.add(sc);
        }
        if (!c.str("time").isEmpty()) {
            sc.time = c.str("time");
        }
        for (JsonElement e : c.arr("data")) {
            if (!e.isJsonObject() || text(e.getAsJsonObject().get("code")).isEmpty()) {
                continue;
            }
            JsonObject d = e.getAsJsonObject();
            Item it = null;
            for (Item i : sc.items) {
                if (i.code.equals(text(d.get("code")))) {
                    it = i;
                }
            }
            if (it == null) {
                it = new Item();
                it.id = s.newId();
                it.code = text(d.get("code"));
                sc.items.add(it);
            }
            it.value = text(d.get("value"));
            it.time = sc.time;
            it.docType = c.docType();
        }
        JsonObject o = one("id", k.id);
        o.addProperty("scoreCodeId", sc.id);
        return o;
    }

    private JsonObject queryMedicalHistory(Call c) {
        Case k = find(c.str("patientId"));
        JsonArray tags = new JsonArray();
        if (k != null) {
            k.tags.forEach(tags::add);
        }
        JsonObject o = new JsonObject();
        o.add("tagList", tags);
        o.addProperty("textDesc", k == null ? "" : k.textDesc);
        return o;
    }

    private JsonObject addOrUpdateMedicalHistory(Call c) {
        Case k = forWrite(c, c.str("patientId"), "");
        k.tags.clear();
        for (JsonElement e : c.arr("tagList")) {
            k.tags.add(text(e));
        }
        k.textDesc = c.str("textDesc");
        return one("id", k.id);
    }

    // ---------------------------------------------------------------- photos and cards

    private JsonObject addImage(Call c) {
        Case k = forWrite(c, c.str("id"), "");
        int n = 0;
        for (Part p : c.parts) {
            if (p.name.equals("images") && p.data.length > 0) {
                k.images.add(new String[]{s.newId(), s.storeFile(p)});
                n++;
            }
        }
        if (n == 0) {
            throw new Fail("未收到图片");
        }
        return one("id", k.id);
    }

    private JsonObject queryImage(Call c) {
        JsonArray out = new JsonArray();
        Case k = find(c.str("patientId"));
        for (String[] img : k == null ? new ArrayList<String[]>() : k.images) {
            JsonObject o = new JsonObject();
            o.addProperty("id", img[0]);
            o.addProperty("fileUrl", img[1]);
            out.add(o);
        }
        return list(out);
    }

    private JsonObject readCard(Call c) throws Exception {
        Part file = null;
        for (Part p : c.parts) {
            if (p.name.equals("IDFile")) {
                file = p;
            }
        }
        if (file == null || file.data.length == 0) {
            throw new Fail("未收到证件照片");
        }
        JsonObject card;
        try {
            card = CardReader.read(file.data);
        } catch (java.io.IOException e) {
            throw new Fail("证件识别服务不可用");
        }
        if (card == null) {
            throw new Fail("未能识别证件，请重新拍摄");
        }
        Case k = forWrite(c, c.str("id"), "");
        if (!card.get("name").getAsString().isEmpty()) {
            put(k, "COM_I001", card.get("name").getAsString(), "", c.docType());
        }
        put(k, "COM_I002", card.get("idNo").getAsString(), "", c.docType());
        put(k, "COM_I003", card.get("gender").getAsString(), "", c.docType());
        put(k, "COM_I004", card.get("age").getAsString(), "", c.docType());
        card.addProperty("id", k.id);
        return card;
    }

    // ---------------------------------------------------------------- hospitals and transport

    private JsonObject getNearHostpital(Call c) {
        final double lat = c.num("latitude");
        final double lng = c.num("longitude");
        List<JsonObject> hs = hospitalsFor(c.str("dCode"));
        hs.sort((a, b) -> Double.compare(
                distance(lat, lng, a.get("latitude").getAsDouble(), a.get("longitude").getAsDouble()),
                distance(lat, lng, b.get("latitude").getAsDouble(), b.get("longitude").getAsDouble())));
        JsonArray out = new JsonArray();
        for (JsonObject h : hs) {
            double d = distance(lat, lng, h.get("latitude").getAsDouble(), h.get("longitude").getAsDouble());
            JsonObject o = hospitalJson(h);
            o.addProperty("planDistance", Math.round(d));
            o.addProperty("planTime", Math.round(d / SPEED));
            out.add(o);
        }
        return list(out);
    }

    private JsonObject queryHospitall(Call c) {
        JsonArray out = new JsonArray();
        for (JsonObject h : hospitalsFor(c.str("dCode"))) {
            if (h.get("name").getAsString().contains(c.str("name").trim())) {
                out.add(hospitalJson(h));
            }
        }
        return list(out);
    }

    private JsonObject callPhone(Call c) {
        JsonObject h = hospital(c.str("hospitalId"));
        System.out.println("[stub-server] " + StubServer.now() + " call from " + c.doctor.get("name").getAsString()
                + " to " + h.get("name").getAsString() + " (" + h.get("phone").getAsString() + ")");
        return new JsonObject();
    }

    private JsonObject callHostpital(Call c) {
        JsonObject h = hospital(c.str("hospitalId"));
        Case k = forWrite(c, c.str("patientId"), c.str("dCode"));
        for (JsonElement e : c.arr("data")) {
            if (e.isJsonObject() && !text(e.getAsJsonObject().get("code")).isEmpty()) {
                JsonObject d = e.getAsJsonObject();
                put(k, text(d.get("code")), text(d.get("value")), text(d.get("id")), c.docType());
            }
        }
        k.hospitalId = h.get("id").getAsString();
        k.emStatus = 1;
        k.latitude = c.str("latitude");
        k.longitude = c.str("longitude");
        return one("id", k.id);
    }

    private JsonObject setPatientPosition(Call c) {
        Case k = need(c);
        k.latitude = c.str("latitude");
        k.longitude = c.str("longitude");
        return new JsonObject();
    }

    private JsonObject getPatientPosition(Call c) {
        Case k = need(c);
        if (k.latitude == null || k.latitude.isEmpty()) {
            throw new Fail("暂无患者位置");
        }
        JsonObject o = one("latitude", k.latitude);
        o.addProperty("longitude", k.longitude);
        return o;
    }

    private JsonObject arriveHostpital(Call c) {
        Case k = need(c);
        k.emStatus = 2;
        put(k, "COM_I028", StubServer.now(), "", c.docType());
        return new JsonObject();
    }

    private JsonObject pushInnerHostpital(Call c) {
        Case k = forWrite(c, c.str("patientId"), c.str("dCode"));
        if (k.hospitalId == null) {
            k.hospitalId = c.doctor.get("hospitalId").getAsString();
        }
        k.emStatus = 2;
        put(k, "COM_I028", StubServer.now(), "", c.docType());
        return one("id", k.id);
    }

    private JsonObject mute(Call c, boolean on) {
        Case k = need(c);
        if (on) {
            k.muted.add(c.doctorId());
        } else {
            k.muted.remove(c.doctorId());
        }
        return new JsonObject();
    }

    // ---------------------------------------------------------------- referral

    private JsonObject transferInfo(Case k, boolean in) {
        Case other = find(in ? k.transferFrom : k.transferTo);
        JsonObject o = new JsonObject();
        if (other == null) {
            o.addProperty("flag", 2);
            return o;
        }
        Case from = in ? other : k;
        Case to = in ? k : other;
        JsonObject h = s.hospitals.get(other.hospitalId);
        o.addProperty("flag", 1);
        o.addProperty("transferpatientId", other.id);
        o.addProperty("hospitalId", h.get("id").getAsString());
        o.addProperty("hospitalName", h.get("name").getAsString());
        if (in) {
            JsonObject sender = s.doctors.get(to.creatorId);
            o.addProperty("linkName", sender.get("name").getAsString());
            o.addProperty("linkPhoneNum", sender.get("phone").getAsString());
        } else {
            o.addProperty("linkName", h.get("name").getAsString());
            o.addProperty("linkPhoneNum", h.get("phone").getAsString());
        }
        o.addProperty("transferTime", from.transferTime);
        if (from.leaveTime != null) {
            o.addProperty("leaveTime", from.leaveTime);
        }
        return o;
    }

    private JsonObject pushTransferPatient(Call c) {
        Case k = need(c);
        JsonObject h = hospital(c.str("hospitalId"));
        if (k.transferTo != null) {
            throw new Fail("该患者已转诊");
        }
        if (h.get("id").getAsString().equals(k.hospitalId)) {
            throw new Fail("不能转诊到本院");
        }
        Case n = create(c, k.dCode);
        n.hospitalId = h.get("id").getAsString();
        n.ctype = 3;
        n.emStatus = 1;
        n.drill = k.drill;
        n.transferFrom = k.id;
        for (Item i : k.items) {
            if (TRANSFER_CODES.contains(i.code)) {
                put(n, i.code, i.value, "", i.docType);
            }
        }
        n.tags.addAll(k.tags);
        n.textDesc = k.textDesc;
        JsonObject from = s.hospitals.get(k.hospitalId);
        if (from != null) {
            n.latitude = from.get("latitude").getAsString();
            n.longitude = from.get("longitude").getAsString();
        }
        k.transferTo = n.id;
        k.transferTime = StubServer.now();
        return new JsonObject();
    }

    private JsonObject leaveHospital(Call c) {
        Case k = need(c);
        if (k.transferTo == null) {
            throw new Fail("该患者没有转诊记录");
        }
        k.leaveTime = StubServer.now();
        return new JsonObject();
    }

    private JsonObject queryLinkDoctorByHospialId(Call c) {
        JsonObject h = hospital(c.str("hospitalId"));
        List<JsonObject> docs = new ArrayList<>();
        for (JsonObject d : s.doctors.values()) {
            if (d.get("docType").getAsInt() == 2 && d.get("hospitalId").getAsString().equals(h.get("id").getAsString())) {
                docs.add(d);
            }
        }
        return list(s.byDepartment(docs, null));
    }

    // ---------------------------------------------------------------- results and finish

    private String finishItemName(String code) {
        for (JsonElement e : s.seed.getAsJsonArray("finishItems")) {
            JsonObject g = e.getAsJsonObject();
            if (g.get("code").getAsString().equals(code)) {
                return g.get("name").getAsString();
            }
            for (JsonElement ch : g.getAsJsonArray("childItem")) {
                if (ch.getAsJsonObject().get("code").getAsString().equals(code)) {
                    return ch.getAsJsonObject().get("name").getAsString();
                }
            }
        }
        return code;
    }

    private JsonObject queryCureResult(Call c) {
        Case k = find(c.str("patientId"));
        JsonObject o = new JsonObject();
        if (k == null || k.emStatus != 3) {
            o.addProperty("completeFlag", 2);
            return o;
        }
        String result = value(k, "COM_I128");
        String code = "D001".equals(k.dCode) ? "COM_I173" : "COM_I174";
        String diagnosis = value(k, code);
        String text;
        if (!result.isEmpty()) {
            text = finishItemName(result);
        } else if (!diagnosis.isEmpty()) {
            text = desc(code, diagnosis) != null ? desc(code, diagnosis) : diagnosis;
        } else {
            text = "急救结束";
        }
        o.addProperty("completeFlag", 1);
        o.addProperty("reulstText", text);
        return o;
    }

    private JsonObject queryTimeConsume(Call c) {
        Case k = need(c);
        JsonArray out = new JsonArray();
        JsonElement defs = s.seed.getAsJsonObject("timeConsume").get(k.dCode);
        for (JsonElement e : defs == null ? new JsonArray() : defs.getAsJsonArray()) {
            JsonObject d = e.getAsJsonObject();
            long from = parseTime(value(k, d.get("from").getAsString()));
            long to = parseTime(value(k, d.get("to").getAsString()));
            JsonObject o = new JsonObject();
            o.addProperty("name", d.get("name").getAsString());
            o.addProperty("time", from < 0 || to < 0 ? "--" : (to - from) / 60000 + "分钟");
            out.add(o);
        }
        return list(out);
    }

    private JsonObject complete(Call c) {
        Case k = need(c);
        for (JsonElement e : c.arr("data")) {
            if (e.isJsonObject() && !text(e.getAsJsonObject().get("code")).isEmpty()) {
                JsonObject d = e.getAsJsonObject();
                put(k, text(d.get("code")), text(d.get("value")), text(d.get("id")), c.docType());
            }
        }
        k.emStatus = 3;
        k.finished = System.currentTimeMillis();
        return new JsonObject();
    }

    // ---------------------------------------------------------------- lists

    /** Ambulance doctors see the cases they created; hospital doctors and managers their hospital's. */
    private static boolean visible(Case k, JsonObject doctor) {
        if (doctor.get("docType").getAsInt() == 1) {
            return doctor.get("id").getAsString().equals(k.creatorId);
        }
        return doctor.get("hospitalId").getAsString().equals(k.hospitalId);
    }

    private JsonObject row(Case k, String doctorId) {
        JsonObject o = new JsonObject();
        o.addProperty("id", k.id);
        o.addProperty("dcode", k.dCode);
        o.addProperty("name", value(k, "COM_I001"));
        o.addProperty("age", value(k, "COM_I004"));
        o.addProperty("gender", value(k, "COM_I003"));
        o.addProperty("iconurl", k.images.isEmpty() ? "" : k.images.get(0)[1]);
        o.addProperty("ctype", k.ctype);
        o.addProperty("drill_model", k.drill == 1 ? 1 : 0);
        o.addProperty("ismute", k.muted.contains(doctorId) ? 2 : 1);
        o.addProperty("groupid", k.groupId == null ? "" : k.groupId);
        return o;
    }

    private List<Case> visibleCases(Call c, int status) {
        List<Case> out = new ArrayList<>();
        for (Case k : cases.values()) {
            if (k.emStatus == status && visible(k, c.doctor)) {
                out.add(k);
            }
        }
        Collections.reverse(out);
        return out;
    }

    private JsonObject statusList(Call c, int status) {
        JsonArray out = new JsonArray();
        for (Case k : visibleCases(c, status)) {
            out.add(row(k, c.doctorId()));
        }
        return list(out);
    }

    private JsonObject getCompleteList(Call c) {
        String name = c.str("name").trim();
        String dCode = c.str("dCode");
        int range = (int) c.num("timeLenghtType");
        int page = Math.max(1, (int) c.num("pagenum"));
        long since = range > 0 && range < RANGES.length ? System.currentTimeMillis() - RANGES[range] * DAY : 0;
        List<Case> found = new ArrayList<>();
        for (Case k : visibleCases(c, 3)) {
            if ((name.isEmpty() || value(k, "COM_I001").contains(name))
                    && (dCode.isEmpty() || dCode.equals(k.dCode)) && k.finished >= since) {
                found.add(k);
            }
        }
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * PAGE; i < found.size() && i < page * PAGE; i++) {
            out.add(row(found.get(i), c.doctorId()));
        }
        return list(out);
    }

    private JsonObject deletePatient(Call c) {
        cases.remove(need(c).id);
        return new JsonObject();
    }

    // ---------------------------------------------------------------- group chat

    private void ensureTeam(Case k) {
        if (k.groupId == null) {
            k.groupId = String.valueOf(nextGroup++);
            k.members.add(k.creatorId);
        }
    }

    private JsonObject getGroupId(Call c) {
        Case k = need(c);
        ensureTeam(k);
        k.members.add(c.doctorId());
        k.readers.add(c.doctorId());
        return one("groupId", k.groupId);
    }

    private JsonObject addGroupMember(Call c) {
        Case k = need(c);
        ensureTeam(k);
        for (JsonElement e : c.arr("data")) {
            String id = e.isJsonObject() ? text(e.getAsJsonObject().get("id")) : text(e);
            if (s.doctors.containsKey(id)) {
                k.members.add(id);
            }
        }
        return new JsonObject();
    }

    private JsonObject queryGroupMember(Call c) {
        Case k = need(c);
        List<JsonObject> docs = new ArrayList<>();
        for (String id : k.members) {
            docs.add(s.doctors.get(id));
        }
        return list(s.byDepartment(docs, k.readers));
    }

    /** Hospital doctors of the case's hospital and of the asking doctor's, not yet in the team. */
    private JsonObject queryEnableDoctor(Call c) {
        Case k = need(c);
        String mine = c.doctor.get("hospitalId").getAsString();
        List<JsonObject> docs = new ArrayList<>();
        for (JsonObject d : s.doctors.values()) {
            String h = d.get("hospitalId").getAsString();
            if (d.get("docType").getAsInt() == 2 && (h.equals(k.hospitalId) || h.equals(mine))
                    && !k.members.contains(d.get("id").getAsString())) {
                docs.add(d);
            }
        }
        return list(s.byDepartment(docs, null));
    }

    private JsonObject queryCommonLanguage(Call c) {
        Case k = find(c.str("patientId"));
        JsonElement words = k == null ? null : s.seed.getAsJsonObject("commonLanguage").get(k.dCode);
        JsonObject o = new JsonObject();
        o.add("CommonLanguageList", words == null ? new JsonArray() : words.getAsJsonArray().deepCopy());
        return o;
    }

    private JsonObject queryPatientIdByGroupId(Call c) {
        for (Case k : cases.values()) {
            if (c.str("groupId").equals(k.groupId)) {
                JsonObject o = one("patientId", k.id);
                o.addProperty("dCode", k.dCode);
                return o;
            }
        }
        throw new Fail("未找到该分组");
    }
}
