package cn.dravadex.app.debug;

/**
 * Fixed response payload in the debug package, shaped like a server reply with header, page,
 * result and body sections.
 */
public class MaintenanceProjectsResponse {
    /**
     * The body holds nine entries with projectID 0 to 8 in order. Each entry has a display name,
     * an icon URL, a projectUrl in the "dravadex:" scheme, a corner image URL and a dot count.
     * Every count is 0, and only projectID 4 has a non-empty corner image. The page block is all
     * zeros. In a MaintenanceProjectItem link, oneProject is a list of groups separated by "|".
     * Each group has the form a_b, and b may be a comma list. For example,
     * "7_48|8_19,103,104|9_12|10_25,26" splits into four groups, and the second group carries
     * three values after its underscore. projectID 0 and 1 share the same icon and the same link.
     * projectID 8 points to ChangeParts and carries no query. Keep the escaped quotes and the "\n"
     * joins intact when editing, or the text will no longer parse as JSON.
     */
    public static final String maintenanceProjectsJson = "" +
            "{\n" +
            "    \"header\": {\n" +
            "        \"statusCode\": 200,\n" +
            "        \"resType\": \"json\"\n" +
            "    },\n" +
            "    \"page\": {\n" +
            "        \"pIndex\": 0,\n" +
            "        \"pSize\": 0,\n" +
            "        \"tCount\": 0\n" +
            "    },\n" +
            "    \"result\": {\n" +
            "        \"errCode\": 0,\n" +
            "        \"msg\": \"\",\n" +
            "        \"serTime\": \"2020-01-14 14:53:02\",\n" +
            "        \"cacheStatus\": 0\n" +
            "    },\n" +
            "    \"body\": [ {\n" +
            "            \"projectID\": 0,\n" +
            "            \"projectName\": \"智能保养\",\n" +
            "            \"imageUrl\": \"http://app.autoservice.example/6_0/webresources/images/shortcutprojec/xby_20160712@3x.png\",\n" +
            "            \"projectUrl\": \"dravadex:MaintenanceProjectItem?oneProject=7_48|9_12\",\n" +
            "            \"projectRightsanjiaoimgUrl\": \"\",\n" +
            "            \"projectRightyuandianCount\": 0\n" +
            "        },\n" +
            "        {\n" +
            "            \"projectID\": 1,\n" +
            "            \"projectName\": \"小保养\",\n" +
            "            \"imageUrl\": \"http://app.autoservice.example/6_0/webresources/images/shortcutprojec/xby_20160712@3x.png\",\n" +
            "            \"projectUrl\": \"dravadex:MaintenanceProjectItem?oneProject=7_48|9_12\",\n" +
            "            \"projectRightsanjiaoimgUrl\": \"\",\n" +
            "            \"projectRightyuandianCount\": 0\n" +
            "        },\n" +
            "        {\n" +
            "            \"projectID\": 2,\n" +
            "            \"projectName\": \"大保养\",\n" +
            "            \"imageUrl\": \"http://app.autoservice.example/6_0/webresources/images/shortcutprojec/dby_20160712@3x.png\",\n" +
            "            \"projectUrl\": \"dravadex:MaintenanceProjectItem?oneProject=7_48|8_19,103,104|9_12|10_25,26\",\n" +
            "            \"projectRightsanjiaoimgUrl\": \"\",\n" +
            "            \"projectRightyuandianCount\": 0\n" +
            "        },\n" +
            "        {\n" +
            "            \"projectID\": 3,\n" +
            "            \"projectName\": \"空气大净化\",\n" +
            "            \"imageUrl\": \"http://app.autoservice.example/6_0/webresources/images/shortcutprojec/icon_ghlt@1.5x.png\",\n" +
            "            \"projectUrl\": \"dravadex:MaintenanceProjectItem?oneProject=12_17|12_18|65_190|64_197\",\n" +
            "            \"projectRightsanjiaoimgUrl\": \"\",\n" +
            "            \"projectRightyuandianCount\": 0\n" +
            "        },\n" +
            "        {\n" +
            "            \"projectID\": 4,\n" +
            "            \"projectName\": \"水箱全养护\",\n" +
            "            \"imageUrl\": \"http://app.autoservice.example/6_0/webresources/images/shortcutprojec/dianping@3x.png\",\n" +
            "            \"projectUrl\": \"dravadex:MaintenanceProjectItem?oneProject=21_47|66_215|67_210\",\n" +
            "            \"projectRightsanjiaoimgUrl\": \"http://app.autoservice.example/6_0/webresources/images/shortcutprojec/jiaobiao/app_lijian.png\",\n" +
            "            \"projectRightyuandianCount\": 0\n" +
            "        },\n" +
            "        {\n" +
            "            \"projectID\": 5,\n" +
            "            \"projectName\": \"引擎内清洁\",\n" +
            "            \"imageUrl\": \"http://app.autoservice.example/6_0/webresources/images/shortcutprojec/icon_fangdongye@3x.png\",\n" +
            "            \"projectUrl\": \"dravadex:MaintenanceProjectItem?oneProject=51_189|30_217|53_214|59_184|61_216|60_196\",\n" +
            "            \"projectRightsanjiaoimgUrl\": \"\",\n" +
            "            \"projectRightyuandianCount\": 0\n" +
            "        },\n" +
            "        {\n" +
            "            \"projectID\": 6,\n" +
            "            \"projectName\": \"刹车全保养\",\n" +
            "            \"imageUrl\": \"http://app.autoservice.example/6_0/webresources/images/shortcutprojec/icon_yugua@3x.png\",\n" +
            "            \"projectUrl\": \"dravadex:MaintenanceProjectItem?oneProject=14_24|14_83|15_9|15_60|18_49|75_187\",\n" +
            "            \"projectRightsanjiaoimgUrl\": \"\",\n" +
            "            \"projectRightyuandianCount\": 0\n" +
            "        },\n" +
            "        {\n" +
            "            \"projectID\": 7,\n" +
            "            \"projectName\": \"高频检查项\",\n" +
            "            \"imageUrl\": \"http://app.autoservice.example/6_0/webresources/images/shortcutprojec/icon_kongtiaolvqingqi@3x.png\",\n" +
            "            \"projectUrl\": \"dravadex:MaintenanceProjectItem?oneProject=48_188|26_195|26_36|26_37|72_38|72_213|22_11\",\n" +
            "            \"projectRightsanjiaoimgUrl\": \"\",\n" +
            "            \"projectRightyuandianCount\": 0\n" +
            "        },\n" +
            "        {\n" +
            "            \"projectID\": 8,\n" +
            "            \"projectName\": \"细分项目\",\n" +
            "            \"imageUrl\": \"http://app.autoservice.example/6_0/webresources/images/shortcutprojec/peijian@3x.png\",\n" +
            "            \"projectUrl\": \"dravadex:ChangeParts\",\n" +
            "            \"projectRightsanjiaoimgUrl\": \"\",\n" +
            "            \"projectRightyuandianCount\": 0\n" +
            "        }\n" +
            "    ]\n" +
            "}";
}
