/*
 * Stores and reads a driver's saved addresses through LitePal, using the string type column to
 * keep three groups apart: "0" for recently searched places, "2" for the favorite address and "3"
 * for the common address. Saving a favorite or common address first deletes every row of that
 * type, so each lookup returns the single row left. Recent rows carry a millisecond stamp that
 * getRecentAddresses sorts by, newest first, and that list is cut to MAX_RECORDS, with the surplus
 * rows deleted from the database. The two request-code methods convert between AddressType and the
 * codes 107 to 110 in both directions.
 */
package com.cynemex.drivercommon.util;

import com.cynemex.base.utils.LogUtils2;
import com.cynemex.base.utils.StringUtils;
import com.cynemex.drivercommon.data.entity.AddressInfo;
import com.cynemex.drivercommon.data.entity.AddressType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.litepal.crud.DataSupport;

public class AddressUtils {

    private static final String TAG = "AddrUtils";

    private static final int MAX_RECORDS = 10;

    /**
     * Builds a fresh entity instead of saving info itself, so save() writes a new row; null
     * strings are left at the entity's default, while lat and lng are copied as they are.
     */
    private static void insertAddress(AddressInfo info, String type) {
        //把address存入数据库中
        AddressInfo addressInfo = new AddressInfo();
        if (info.getUid() != null) {
            addressInfo.setUid(info.getUid());
        }
        if (info.getAddress() != null) {
            addressInfo.setAddress(info.getAddress());
        }
        if (info.getDetail() != null) {
            addressInfo.setDetail(info.getDetail());
        }
        if (info.getCity() != null) {
            addressInfo.setCity(info.getCity());
        }
        addressInfo.setType(type);
        addressInfo.setLat(info.getLat());
        addressInfo.setLng(info.getLng());
        addressInfo.save();
    }

    public static void saveFavoriteAddress(AddressInfo info) {
        // Deleting before inserting keeps at most one favorite row, which is why
        // getFavoriteAddress can simply take the first match.
        DataSupport.deleteAll(AddressInfo.class, "type=?", "2");//删除已有的type=2地址
        insertAddress(info, "2");
    }

    /**
     * 针对点击最近搜索过得地点存入库备用
     */
    public static void saveRecentAddress(AddressInfo info) {
        //保存最近地址
        //先删除以前存的相同address的记录

        DataSupport.deleteAll(AddressInfo.class, "address=? and type=?", info.getAddress(), "0");

        //把address存入数据库中
        AddressInfo addressInfo = new AddressInfo();
        if (info.getUid() != null) {
            addressInfo.setUid(info.getUid());
        }
        if (info.getAddress() != null) {
            addressInfo.setAddress(info.getAddress());
        }
        if (info.getDetail() != null) {
            addressInfo.setDetail(info.getDetail());
        }
        if (info.getCity() != null) {
            addressInfo.setCity(info.getCity());
        }
        addressInfo.setType("0");
        addressInfo.setLat(info.getLat());
        addressInfo.setLng(info.getLng());
        // The stamp is stored as a decimal string, and getRecentAddresses orders rows by comparing
        // these strings.
        addressInfo.setStamp(System.currentTimeMillis() + "");
        addressInfo.save();


    }

    /**
     * 更新最近地址的时间戳
     */
    public static void updateRecentAddress(AddressInfo info) {
        // This changes the caller's own object, which ends up holding the new stamp; its values
        // are then written to every recent row with the same address.
        AddressInfo addressInfo = info;
        addressInfo.setStamp(System.currentTimeMillis() + "");
        addressInfo.updateAll("address = ? and type = ?",
                info.getAddress(), "0");
    }


    /**
     * 获取常用地址（type=2）
     */
    public static AddressInfo getFavoriteAddress() {
        List<AddressInfo> pickupAddresses = DataSupport.where("type=?", "2")
                .find(AddressInfo.class);
        if (pickupAddresses != null && pickupAddresses.size() != 0) {
            return pickupAddresses.get(0);
        } else {
            return null;
        }
    }

    /**
     * 获取最近搜索过得地址
     */
    public static List<AddressInfo> getRecentAddresses() {
        List<AddressInfo> addressList = DataSupport.where("type=?", "0")
                .find(AddressInfo.class);//查询最近地址

        // Orders newest first by comparing stamps as strings, which matches numeric order only
        // while the stamps have the same number of digits; for example "9" sorts ahead of "10",
        // and a missing stamp counts as "0".
        Collections.sort(addressList, new Comparator<AddressInfo>() {
            @Override
            public int compare(AddressInfo o1, AddressInfo o2) {
                String s1 = StringUtils.valueOrDefault(o1.getStamp(), "0");
                String s2 = StringUtils.valueOrDefault(o2.getStamp(), "0");
                return s2.compareTo(s1);
            }

        });

        // With 13 rows, for example, indexes 10 to 12 are removed from the returned copy and
        // deleted from the database, so the history never grows past MAX_RECORDS once it has been
        // read.
        if (addressList.size() <= MAX_RECORDS) {
            return addressList;//不超过10条返回原地址
        } else {
            //大于10条返回前10条
            List<AddressInfo> addresses = new ArrayList<>();
            addresses.addAll(addressList);

            for (int i = MAX_RECORDS; i < addressList.size(); i++) {
                AddressInfo info = addressList.get(i);
                //先从列表中移除
                addresses.remove(info);
                //再从数据库删除
                info.delete();
            }
            return addresses;
        }
    }

    public static void saveCommonAddress(AddressInfo info) {
        // Like the favorite address, deleting first keeps at most one row of type "3".
        DataSupport.deleteAll(AddressInfo.class, "type=?", "3");//删除常用地点
        insertAddress(info, "3");
    }

    public static AddressInfo getCommonAddress() {
        List<AddressInfo> addressList = DataSupport
                .where("type=?", "3")
                .find(AddressInfo.class);

        if (addressList != null && addressList.size() != 0) {
            AddressInfo addressInfo = addressList.get(0);
            return addressInfo;
        } else {
            return null;
        }
    }


    /**
     * 清空地址
     */
    public static void clearAddresses() {
        // Only the favorite and common entries are removed; the recent search history of type "0"
        // stays.
        DataSupport.deleteAll(AddressInfo.class, "type=?", "2");
        DataSupport.deleteAll(AddressInfo.class, "type=?", "3");
    }


    /**
     * 根据地址类型获取requestCode
     */
    public static int getRequestCode(AddressType type) {
        int requestCode;
        // Inverse of getAddressType; any value outside the four cases falls back to 107, the same
        // code StartAddr uses.
        switch (type) {
            case StartAddr:
                requestCode = 107;
                break;
            case EndAddr:
                requestCode = 108;
                break;
            case Home:
                requestCode = 109;
                break;
            case Workplace:
                requestCode = 110;
                break;
            default:
                requestCode = 107;
                break;
        }
        return requestCode;
    }


    /**
     * 根据requestCode获取地址类型
     */
    public static AddressType getAddressType(int requestCode) {
        AddressType type;
        switch (requestCode) {
            case 107:
                type = AddressType.StartAddr;
                break;
            case 108:
                type = AddressType.EndAddr;
                break;
            case 109:
                type = AddressType.Home;
                break;
            case 110:
                type = AddressType.Workplace;
                break;
            // Unknown codes fall back to StartAddr, so callers can't tell a bad code from a real
            // start address except through the logged error.
            default:
                type = AddressType.StartAddr;
                LogUtils2.error(TAG, "AddrUtils --- getType中传入的requestCode异常！");
                break;
        }
        return type;
    }
}
