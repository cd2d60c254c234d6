/*
 * Stand-in for the platform's part in starting a job: loads a JSON data file (project parameters,
 * entity rows, the request), calls the job's service like the platform does, then prints as JSON
 * what the run wrote to the entity store and the job's result.
 *
 * Usage: tie|quota|bill|incr <data.json> (bill and incr: see BillJobs)
 * The data file: {"params": {key: value}, "entities": {entity: [rows]}, "request": {...}}.
 */
package kd.bos.launcher;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import kd.bos.servicehelper.EntityStore;
import kd.wtc.wtbs.business.subject.AttPlainSubject;
import kd.wtc.wtbs.common.helper.WTCAppContextHelper;
import kd.wtc.wtes.business.engine.TieEngineServiceImpl;
import kd.wtc.wtes.business.quota.engine.QuotaEngineServiceImpl;
import kd.wtc.wtes.business.quota.std.QuotaRequestStd;
import kd.wtc.wtes.business.std.TieRequestStd;

public final class Launcher {

    private Launcher() {
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: tie|quota|bill|incr <data.json>");
            System.exit(2);
        }
        JSONObject data = load(Paths.get(args[1]).toString());
        Map<String, List<Map<String, Object>>> before = snapshot();
        Map<String, Object> out = new LinkedHashMap<>();
        switch (args[0]) {
            case "tie":
                TieRequestStd request = tieRequest(data.getJSONObject("request"));
                new TieEngineServiceImpl().submitSyncTieRequest(request);
                out.put("subTask", EntityStore.dump("wtte_tie"));
                break;
            case "quota":
                QuotaRequestStd quotaRequest = quotaRequest(data.getJSONObject("request"));
                new QuotaEngineServiceImpl().submitSyncQuotaRequest(quotaRequest);
                out.put("subTask", EntityStore.dump("wtte_qttie"));
                break;
            case "bill":
                out.putAll(BillJobs.bill(data.getJSONObject("request")));
                break;
            case "incr":
                out.putAll(BillJobs.incr(data.getJSONObject("request")));
                break;
            default:
                System.err.println("unknown job: " + args[0]);
                System.exit(2);
        }
        out.put("written", written(before));
        System.out.println(JSON.toJSONString(out, SerializerFeature.PrettyFormat));
    }

    /**
     * Clears the store and the parameters, then loads the data file's parameters and rows.
     */
    public static JSONObject load(String path) throws IOException {
        JSONObject data = JSON.parseObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
        EntityStore.clear();
        WTCAppContextHelper.clearParams();
        JSONObject params = data.getJSONObject("params");
        if (params != null) {
            params.forEach(WTCAppContextHelper::putParam);
        }
        JSONObject entities = data.getJSONObject("entities");
        if (entities != null) {
            for (String entity : entities.keySet()) {
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Object row : entities.getJSONArray(entity)) {
                    rows.add(toPlain((JSONObject) row));
                }
                EntityStore.load(entity, rows);
            }
        }
        return data;
    }

    public static TieRequestStd tieRequest(JSONObject json) {
        TieRequestStd request = new TieRequestStd();
        request.setTaskId(json.getLongValue("taskId"));
        request.setSubTaskId(json.getLongValue("subTaskId"));
        request.setVersion(json.getString("version"));
        request.setStartDate(date(json.getString("startDate")));
        request.setEndDate(date(json.getString("endDate")));
        request.setCreateUserId(json.getLongValue("createUserId"));
        request.setTest(json.getBooleanValue("test"));
        request.setAttPersonIds(longs(json, "attPersonIds"));
        request.setAttFileBoIds(longs(json, "attFileBoIds"));
        request.setAttPlainSubject(plainSubjects(json));
        return request;
    }

    public static QuotaRequestStd quotaRequest(JSONObject json) {
        QuotaRequestStd request = new QuotaRequestStd();
        request.setTaskId(json.getLongValue("taskId"));
        request.setSubTaskId(json.getLongValue("subTaskId"));
        request.setVersion(json.getString("version"));
        request.setStartDate(date(json.getString("startDate")));
        request.setEndDate(date(json.getString("endDate")));
        request.setCreateUserId(json.getLongValue("createUserId"));
        request.setTest(json.getBooleanValue("test"));
        request.setAttPersonIds(longs(json, "attPersonIds"));
        request.setRegQtTypeIds(longs(json, "regQtTypeIds"));
        request.setDyQtTypeIds(longs(json, "dyQtTypeIds"));
        request.setTiePlanId(json.getLongValue("tiePlanId"));
        request.setAccountMode(json.getString("accountMode"));
        request.setRealTimeComputingBills(json.getBooleanValue("realTimeComputingBills"));
        request.setComputingBillId(json.getLongValue("computingBillId"));
        request.setZoneId(json.getString("zoneId") == null ? null : ZoneId.of(json.getString("zoneId")));
        request.setAttPlainSubjects(plainSubjects(json));
        return request;
    }

    private static List<AttPlainSubject> plainSubjects(JSONObject json) {
        List<AttPlainSubject> subjects = new ArrayList<>();
        JSONArray plain = json.getJSONArray("attPlainSubjects");
        for (int i = 0; plain != null && i < plain.size(); i++) {
            JSONObject s = plain.getJSONObject(i);
            subjects.add(new AttPlainSubject(s.getLongValue("attPersonId"), s.getLongValue("attFileBoId"),
                    s.getLongValue("attFileVid"), date(s.getString("startDate")), date(s.getString("endDate"))));
        }
        return subjects;
    }

    static List<Long> longs(JSONObject json, String key) {
        return json.getJSONArray(key) == null ? null : json.getJSONArray(key).toJavaList(Long.class);
    }

    private static LocalDate date(String text) {
        return text == null ? null : LocalDate.parse(text);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> toPlain(JSONObject json) {
        Map<String, Object> map = new LinkedHashMap<>();
        json.forEach((k, v) -> {
            if (v instanceof JSONObject) {
                map.put(k, toPlain((JSONObject) v));
            } else if (v instanceof JSONArray) {
                List<Object> list = new ArrayList<>();
                for (Object e : (JSONArray) v) {
                    list.add(e instanceof JSONObject ? toPlain((JSONObject) e) : e);
                }
                map.put(k, list);
            } else {
                map.put(k, v);
            }
        });
        return map;
    }

    public static Map<String, List<Map<String, Object>>> snapshot() {
        Map<String, List<Map<String, Object>>> all = new LinkedHashMap<>();
        for (String entity : EntityStore.entityNames()) {
            all.put(entity, EntityStore.dump(entity));
        }
        return all;
    }

    /**
     * The rows that are new or changed since the snapshot, by entity.
     */
    public static Map<String, List<Map<String, Object>>> written(Map<String, List<Map<String, Object>>> before) {
        Map<String, List<Map<String, Object>>> written = new LinkedHashMap<>();
        snapshot().forEach((entity, rows) -> {
            List<Map<String, Object>> old = before.getOrDefault(entity, new ArrayList<>());
            List<Map<String, Object>> changed = new ArrayList<>();
            for (Map<String, Object> row : rows) {
                if (!old.contains(row)) {
                    changed.add(row);
                }
            }
            if (!changed.isEmpty()) {
                written.put(entity, changed);
            }
        });
        return written;
    }
}
