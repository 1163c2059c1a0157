package resource;

import android.content.res.AssetManager;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.melteria.draw.DrawApplication;
import net.melteria.draw.R;
import net.melteria.draw.conceal.ConcealHelper;
import net.melteria.draw.paint.BrushConverter;
import net.melteria.draw.paint.model.BrushJson;
import net.melteria.draw.paint.model.BrushModel;
import net.melteria.draw.paint.model.BrushPackage;
import net.melteria.draw.utils.AppPreferences;
import net.melteria.draw.utils.FileHelper;
import net.melteria.draw.utils.IdGenerator;
import net.melteria.draw.utils.JsonUtils;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ToastHelper;

import app.state.AppState;

import app.database.DraftDao;

import app.callback.OutcomeCallback;
import app.callback.ValueListener;

import app.crypto.StringCipher;

public class BrushManager {
    private static final String logTag = StringCipher.decrypt("");
    public static final String assetDir = StringCipher.decrypt("");
    private static volatile BrushManager instance = null;
    private volatile boolean loaded = false;
    private volatile ArrayList<BrushPackage> packages;

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private BrushManager(){
    }

    public static String resolveIconPath(String path) {
        String find = null;
        if (!TextUtils.isEmpty(path)) {
            if (path.startsWith(StringCipher.decrypt(""))) {
                String findPath = StringCipher.decrypt("");
                find = StringCipher.decrypt("") + findPath + path;
                if(!find.endsWith(StringCipher.decrypt(""))) {
                    find += StringCipher.decrypt("");
                }
            } else {
                String findPath = FileHelper.getBrushDir();
                find = StringCipher.decrypt("") + findPath + File.separator + path;
            }
        }

        return find;
    }

    public static String getBrushIconPath(BrushModel.Brush.Builder brush){
        String iconPath = null;
        if (brush.getIconPath().startsWith(StringCipher.decrypt(""))) {
            String findPath = StringCipher.decrypt("");
            iconPath = StringCipher.decrypt("") + findPath + brush.getIconPath();
            if(!iconPath.endsWith(StringCipher.decrypt(""))) {
                iconPath += StringCipher.decrypt("");
            }
        } else {
            String brushPath = FileHelper.getBrushDir();
            iconPath = StringCipher.decrypt("") + brushPath + File.separator + brush.getIconPath();
        }
        return iconPath;
    }

    public static BrushManager getInstance(){
        if (instance == null) {
            synchronized (BrushManager.class) {
                if (instance == null) {
                    instance = new BrushManager();
                }
            }
        }
        return instance;
    }


    public boolean hasDefaultBrush(String source) {
        for (int i = 0; i < packages.size(); i++) {
            BrushPackage brushPackage = packages.get(i);
            ArrayList<BrushModel.Brush.Builder> brushList =
                    brushPackage.getBrushesDefault();
            for (BrushModel.Brush.Builder builder : brushList) {
                if (builder.getId().equals(source)) {
                    return true;
                }
            }
        }
        return false;
    }

    public BrushModel.Brush.Builder createBrush(BrushModel.Brush.Builder source,
                                                boolean byUser,
                                                boolean isCopy,
                                                BrushPackage targetPkg,
                                                boolean isEraser,
                                                boolean changeCreator,
                                                int sortIndex) {
        DraftDao draftDao = DraftDao.getInstance();

        if(targetPkg == null){
            targetPkg = packages.get(0);
        }

        if(source == null){
            if(isEraser){
                source = findBrush(StringCipher.decrypt(""),
                        StringCipher.decrypt(""), true);
            } else{
                source = findBrush(StringCipher.decrypt(""),
                        StringCipher.decrypt(""), true);
            }
            if(source != null){
                source = BrushModel.Brush.newBuilder(source.build());
                source.setMaskTexPath("");
                source.setTexPath("");
            } else{
                return null;
            }
        }

        if (sortIndex >= 0) {
            source.setSortIndex(sortIndex);
        }

        BrushModel.Brush.Builder brush = BrushModel.Brush.newBuilder(source.build());
        if (isCopy) {
            brush.setName(ResourceHelper.getString(R.string.no_name));
        }
        if (hasDefaultBrush(source.getId())) {
            brush.setId(IdGenerator.generate());
        }
        brush.setBuildIn(false);
        brush.setPkgId(targetPkg.getId());
        brush.setEraser(isEraser);

        if (changeCreator) {
            String creator = StringCipher.decrypt("");
            if (!TextUtils.isEmpty(source.getCreator())) {
                creator = source.getCreator();
            }

            if (!TextUtils.isEmpty(source.getUserId())) {
                brush.setUserId(source.getUserId());
            }

            boolean ok = true;
            if (byUser && !source.getBuildIn()) {
                if (TextUtils.isEmpty(source.getUserId())) {
                    if (!BrushConverter.hasCustomMask(source) &&
                            !BrushConverter.hasCustomTex(source)) {
                        brush.setUserId(String.valueOf(AppState.currentUser.getId()));
                    } else {
                        ok = false;
                    }
                } else {
                    if (String.valueOf(AppState.currentUser.getId()).equals(source.getUserId())) {
                        //ok
                    } else {
                        ok = false;
                    }
                }
            } else {
                brush.setUserId(String.valueOf(AppState.currentUser.getId()));
            }

            if (ok && AppState.currentUser.hasLogin() && !TextUtils.isEmpty(AppState.currentUser.getRealName())) {
                creator = AppState.currentUser.getRealName();
            }

            if (!TextUtils.isEmpty(creator) && creator.length() > 10) {
                creator = creator.substring(0, 10);
            }
            brush.setCreator(creator);
        }

        upgradeBrush(brush, false);

        BrushModel.Brush.Builder ret = BrushModel.Brush.newBuilder(brush.build());
        for (int i = 0; i < packages.size(); i++) {
            BrushPackage brushPackage = packages.get(i);
            if (brushPackage.getId().equals(brush.getPkgId())) {
                brushPackage.getBrushesDefault().add(brush);
                brushPackage.getBrushesUser().add(ret);
                brushPackage.setDirty(true);
                break;
            }
        }

        boolean back = draftDao.saveBrush(brush, null, 1);
        if (back) {
            return ret;
        } else {
            return null;
        }
    }

    public void mergeBrushes(BrushPackage brushPkg,
                             ArrayList<BrushModel.Brush.Builder> brushesDefault,
                             ArrayList<BrushModel.Brush.Builder> brushesUser) {
        DraftDao draftDao = DraftDao.getInstance();

        String id = brushPkg.getId();
        ArrayList<BrushModel.Brush.Builder> brushesRet = new ArrayList<>();
        ArrayList<BrushModel.Brush.Builder> brushesUserRet = new ArrayList<>();

        for (BrushPackage currPkg : packages) {
            if (currPkg.getId().equals(id)) {

                for (BrushModel.Brush.Builder builder : brushesDefault) {
                    builder.setPkgId(id);
                }
                for (BrushModel.Brush.Builder builder : brushesUser) {
                    builder.setPkgId(id);
                }

                draftDao.saveBrushes(brushesDefault, brushesRet, 1);
                draftDao.saveBrushes(brushesUser, null, 2);

                for (BrushModel.Brush.Builder builder : brushesRet) {
                    String bid = builder.getId();
                    for (BrushModel.Brush.Builder builder1 : brushesUser) {
                        if (builder1.getId().equals(bid)) {
                            brushesUserRet.add(builder1);
                            break;
                        }
                    }
                }

                if (!brushesRet.isEmpty() && brushesRet.size() == brushesUserRet.size()) {
                    currPkg.getBrushesDefault().addAll(brushesRet);
                    currPkg.getBrushesUser().addAll(brushesUserRet);
                    currPkg.setDirty(true);
                }

                break;
            }
        }
    }


    public BrushPackage createPackage(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }

        BrushPackage brushPkg = new BrushPackage();
        brushPkg.setExpandBrush(false);
        brushPkg.setExpandEraser(false);
        brushPkg.setExpandSmear(false);

        brushPkg.setBuildin(false);
        brushPkg.setFolderName("");
        brushPkg.setId(IdGenerator.generate());
        brushPkg.setName(name);
        brushPkg.setVersion(1);

        packages.add(brushPkg);
        DraftDao draftDao = DraftDao.getInstance();
        draftDao.saveBrushPackage(brushPkg);
        return brushPkg;
    }

    public boolean removeBrush(BrushModel.Brush.Builder brushBuilder) {
        for (int i = 0; i < packages.size(); i++) {
            BrushPackage brushPackage = packages.get(i);
            if (brushPackage.getId().equals(brushBuilder.getPkgId())) {
                ArrayList<BrushModel.Brush.Builder> brushes =
                        brushPackage.getBrushesDefault();
                for (int k = 0; k < brushes.size(); k++) {
                    if (brushes.get(k).getId().equals(brushBuilder.getId())) {
                        brushes.remove(k);
                        brushPackage.setDirty(true);
                        break;
                    }
                }

                brushes = brushPackage.getBrushesUser();
                for (int k = 0; k < brushes.size(); k++) {
                    if (brushes.get(k).getId().equals(brushBuilder.getId())) {
                        brushes.remove(k);
                        brushPackage.setDirty(true);
                        break;
                    }
                }

                break;
            }
        }
        DraftDao draftDao = DraftDao.getInstance();
        return draftDao.deleteBrushById(brushBuilder.getId());
    }

    public BrushPackage addPackage(BrushModel.BrushPkg source) {
        BrushPackage brushPackage = new BrushPackage();
        brushPackage.setExpandBrush(false);
        brushPackage.setExpandEraser(false);
        brushPackage.setExpandSmear(false);

        brushPackage.setBuildin(false);
        brushPackage.setFolderName("");

        brushPackage.setId(source.getId());
        brushPackage.setName(source.getName());
        brushPackage.setVersion(source.getVer());

        boolean found = false;
        for (BrushPackage currPkg : packages) {
            if (brushPackage.getId().equals(currPkg.getId())) {
                found = true;
                break;
            }
        }

        if (!found) {
            // An import adds on its own thread, so the list that readers hold is copied, not changed.
            ArrayList<BrushPackage> added = new ArrayList<>(packages);
            added.add(brushPackage);
            packages = added;
        }
        DraftDao draftDao = DraftDao.getInstance();
        draftDao.saveBrushPackage(brushPackage);
        return brushPackage;
    }

    public BrushModel.Brush.Builder removePackageAndResolve
            (BrushPackage brushPkg,
             BrushModel.Brush.Builder brushRef) {
        if(brushPkg.isBuildin() &&
                !brushPkg.getId().equals(StringCipher.decrypt(""))){
            return brushRef;
        }
        String id = brushPkg.getId();
        boolean deleteRef = brushRef.getPkgId().equals(id);
        boolean eraser = brushRef.getEraser();

        for (BrushPackage currPkg : packages) {
            if (currPkg.getId().equals(id)) {
                DraftDao draftDao = DraftDao.getInstance();
                draftDao.deleteBrushPackage(currPkg);
                packages.remove(currPkg);
                break;
            }
        }

        if (deleteRef) {
            ArrayList<BrushModel.Brush.Builder> brushes = packages.get(0).getBrushesUser();
            for (BrushModel.Brush.Builder builder : brushes) {
                if (builder.getEraser() == eraser) {
                    return builder;
                }
            }
        }

        return brushRef;
    }

    public void removePackage(BrushPackage brushPackage) {
        String id = brushPackage.getId();
        for (BrushPackage currPkg : packages) {
            if (currPkg.getId().equals(id)) {
                DraftDao draftDao = DraftDao.getInstance();
                draftDao.deleteBrushPackage(currPkg);
                packages.remove(currPkg);
                break;
            }
        }
    }

    private void sortPackages(ArrayList<BrushPackage> packages) {
        if (packages == null) {
            return;
        }

        Collections.sort(packages, new Comparator<BrushPackage>() {
            @Override
            public int compare(BrushPackage p1, BrushPackage p2) {
                int b1 = 0;
                int b2 = 0;

                if (p1.isBuildin()) {
                    b1 = 1;
                }

                if (p2.isBuildin()) {
                    b2 = 1;
                }

                if (b1 < b2) {
                    return 1;
                } else if (b1 > b2) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });
    }

    private void sortBrushes(ArrayList<BrushModel.Brush.Builder> brushes) {
        if (brushes == null || brushes.isEmpty()) {
            return;
        }

        Collections.sort(brushes, new Comparator<BrushModel.Brush.Builder>() {
            @Override
            public int compare(BrushModel.Brush.Builder first, BrushModel.Brush.Builder second) {
                int firstBuiltIn = 0;
                int secondBuiltIn = 0;

                if (first.getBuildIn()) {
                    firstBuiltIn = 1;
                }

                if (second.getBuildIn()) {
                    secondBuiltIn = 1;
                }

                if (firstBuiltIn < secondBuiltIn) {
                    return 1;
                } else if (firstBuiltIn > secondBuiltIn) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });
    }

    public BrushModel.Brush.Builder findUserBrush(String brushId) {
        for (BrushPackage currPkg : packages) {
            for (BrushModel.Brush.Builder brush : currPkg.getBrushesUser()) {
                if (brush.getId().equals(brushId)) {
                    return brush;
                }
            }
        }
        return packages.get(0).getBrushesUser().get(0);
    }

    public BrushModel.Brush.Builder findBrush(String pkgId, String brushId, boolean Default) {
        int size = packages.size();
        for (int i = 0; i < size; i++) {
            BrushPackage brushPkg = packages.get(i);
            if (brushPkg.getId().equals(pkgId)) {
                ArrayList<BrushModel.Brush.Builder> brushes;
                if (Default) {
                    brushes = brushPkg.getBrushesDefault();
                } else {
                    brushes = brushPkg.getBrushesUser();
                }
                int t = 0;
                for (int k = t; k < brushes.size(); k++) {
                    BrushModel.Brush.Builder brush = brushes.get(k);
                    if (brush.getId().equals(brushId)) {
                        return brush;
                    }
                }
            }
        }
        return null;
    }

    public BrushModel.Brush.Builder findDefaultBrush(String pkgId, String brushId) {
        int size = packages.size();
        for (int i = 0; i < size; i++) {
            BrushPackage brushPkg = packages.get(i);
            if (brushPkg.getId().equals(pkgId)) {
                ArrayList<BrushModel.Brush.Builder> brushes = brushPkg.getBrushesDefault();
                for (int k = 0; k < brushes.size(); k++) {
                    BrushModel.Brush.Builder brush = brushes.get(k);
                    if (brush.getId().equals(brushId)) {
                        return brush;
                    }
                }
            }
        }
        return null;
    }

    public ArrayList<BrushPackage> getPackages() {
        if (packages == null) {
            synchronized (BrushManager.class) {
                if (packages == null) {
                    reloadPackages();
                }
            }
        }
        return packages;
    }

    public ArrayList<BrushPackage> getUserPackages(){
        ArrayList<BrushPackage> pkgs = new ArrayList<>();
        for(BrushPackage pkg : packages){
            if(!pkg.isBuildin()){
                pkgs.add(pkg);
            }
        }
        return pkgs;
    }

    public BrushModel.Brush.Builder findPreviousBrush(BrushModel.Brush.Builder brush) {
        int pos = 0;

        boolean eraser = brush.getEraser();
        String id = brush.getId();

        for(BrushPackage pkg : packages){
            if(pkg.getId().equals(brush.getPkgId())){
                //在brush所在包中查找
                ArrayList<BrushModel.Brush.Builder> brushes = pkg.getBrushesUser();
                for(int k = 0; k < brushes.size(); ++k){
                    BrushModel.Brush.Builder brushBuilder = brushes.get(k);
                    if(brushBuilder.getId().equals(id)){
                        //在当前pkg中找到brush
                        for(int i = k - 1; i >= 0; --i){
                            if(brushes.get(i).getEraser() == eraser){
                                return brushes.get(i);
                            }
                        }
                        //在brush所在的pkg中向前没找到
                        break;
                    }
                }
                break;
            }
            pos++;
        }

        //从pos-1开始逐个包向前查找
        pos--;
        while(pos >= 0){
            ArrayList<BrushModel.Brush.Builder> brushes = packages.get(pos).getBrushesUser();
            for(int i = brushes.size() - 1; i >= 0; --i){
                if(brushes.get(i).getEraser() == eraser){
                    return brushes.get(i);
                }
            }
            pos--;
        }

        //向前没有
        for(BrushPackage brushPkg : packages){
            if(brushPkg.isBuildin()){
                ArrayList<BrushModel.Brush.Builder> brushes = brushPkg.getBrushesUser();
                for(BrushModel.Brush.Builder brushBuilder : brushes){
                    if(brushBuilder.getEraser() == eraser){
                        return brushBuilder;
                    }
                }
            }
        }
        return brush;
    }

    public int countUserPackages(){
        int count = 0;
        for(BrushPackage brushPackage : packages){
            if(!brushPackage.isBuildin()){
                count++;
            }
        }
        return count;
    }

    private void init(){

    }


    public void importBrushFile(String path, final OutcomeCallback callback){
        loadAssetBrushes();
        final File file = new File(path);
        if(file.exists()){
            Thread handler = new Thread(new Runnable() {
                @Override
                public void run() {
                    FileInputStream is = null;
                    int blockedCount = 0;
                    try {
                        is = new FileInputStream(file);
                        int currentUserId = AppState.currentUser.getId();
                        int currentUserIdentityLevel = AppState.currentUser.getIdentityLevel();
                        BrushModel.BrushPkgs brushPkgs = BrushModel.BrushPkgs.parseFrom(is);
                        if(brushPkgs != null) {
                            List<BrushModel.BrushPkg> pkgList = brushPkgs.getPkgsList();
                            for ( BrushModel.BrushPkg pkg : pkgList) {
                                BrushPackage bpkg = BrushManager.getInstance().addPackage(pkg);
                                List<BrushModel.Brush> brushList1 = pkg.getBrushesDefaultList();
                                List<BrushModel.Brush> brushList2 = pkg.getBrushesUserList();
                                ArrayList<BrushModel.Brush.Builder> brushes1 = new ArrayList<>();
                                ArrayList<BrushModel.Brush.Builder> brushes2 = new ArrayList<>();
                                if(brushList1.size() == brushList2.size()) {
                                    for (int i = 0; i < brushList1.size(); i++) {
                                        BrushModel.Brush b1 = brushList1.get(i);
                                        BrushModel.Brush b2 = brushList2.get(i);
                                        if (!b1.getBuildIn() && b1.getId().equals(b2.getId())) {
                                            if(b1.getOpenCopyrightProtection()
                                                    && b1.getOwnerId() != currentUserId
                                                    && !AppState.isVip()){
                                                blockedCount++;
                                                continue;
                                            }
                                            brushes1.add(b1.toBuilder());
                                            brushes2.add(b2.toBuilder());
                                        }
                                    }

                                    if (brushes1.size() > 0) {
                                        BrushManager.getInstance().mergeBrushes(bpkg, brushes1, brushes2);
                                    }
                                }
                            }
                        }
                        BrushManager.getInstance().reloadPackages();

                        if(callback != null && blockedCount > 0){
                            callback.onError(blockedCount + StringCipher.decrypt(""));
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if(is != null){
                            try {
                                is.close();
                                is = null;
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
            handler.start();
        }
    }

    public void reloadPackages() {
        DraftDao draftDao = DraftDao.getInstance();
        // Loaded into a local list and published whole at the end: an import reloads on its own
        // thread while readers may go through the packages.
        ArrayList<BrushPackage> packages = draftDao.queryAllBrushPackages();
        if(packages == null){
            this.packages = null;
            return;
        }
        boolean needUpgrade = syncBrushPackages(draftDao, packages);
        if(needUpgrade) {
            for (BrushPackage brushPkg : packages) {
                ArrayList<BrushModel.Brush.Builder> defaults =
                        draftDao.queryBrushBuilders(brushPkg.getId(), true);
                ArrayList<BrushModel.Brush.Builder> users =
                        draftDao.queryBrushBuilders(brushPkg.getId(), false);

                brushPkg.setBrushesDefault(defaults);
                brushPkg.setBrushesUser(users);
                brushPkg.setDirty(true);
            }
        }

        for(BrushPackage brushPkg : packages){
            if(brushPkg.isBuildin()){
                ArrayList<BrushModel.Brush.Builder> builderList =
                        brushPkg.getBrushesDefault();
                sortBrushes(builderList);

                builderList = brushPkg.getBrushesUser();
                sortBrushes(builderList);
            }
        }

        upgradeBrushes(packages);
        sortPackages(packages);
        this.packages = packages;
        init();
    }

    public void loadAssetBrushes(){
        DraftDao draftDao = DraftDao.getInstance();
        ArrayList<BrushPackage> allPackages =
                draftDao.queryAllBrushPackages();
        AssetManager assetManager = DrawApplication.getInstance().getAssets();
        try {
            String[] subDir = assetManager.list(assetDir);
            for(String s : subDir) {
                boolean expandAll = AppPreferences.isOnDefaultTrue();
                String filePath = assetDir + File.separator + s + File.separator + StringCipher.decrypt("");
                loadPackageFromAsset(expandAll, filePath, allPackages, true);
                filePath = assetDir + File.separator + s + File.separator + StringCipher.decrypt("");
                loadPackageFromAsset(expandAll, filePath, allPackages, true);
                filePath = assetDir + File.separator + s + File.separator + StringCipher.decrypt("");
                loadPackageFromAsset(expandAll, filePath, allPackages, true);
                filePath = assetDir + File.separator + s + File.separator + StringCipher.decrypt("");
                loadPackageFromAsset(expandAll, filePath, allPackages, true);
                filePath = assetDir + File.separator + s + File.separator + StringCipher.decrypt("");
                loadPackageFromAsset(expandAll, filePath, allPackages, true);
                filePath = assetDir + File.separator + s + File.separator + StringCipher.decrypt("");
                loadPackageFromAsset(expandAll, filePath, allPackages, true);
                filePath = assetDir + File.separator + s + File.separator + StringCipher.decrypt("");
                loadPackageFromAsset(expandAll, filePath, allPackages, true);
                AppPreferences.commitFlag(false);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        reloadPackages();
    }

    public BrushPackage loadPackageFromAsset(boolean expandAll, String pkgPath,
                                              ArrayList<BrushPackage> allPackages,
                                              boolean checkVer) {
        BrushPackage brushPackage = null;
        try {
            InputStream in = DrawApplication.getInstance().getAssets().open(pkgPath);
            int length = in.available();
            byte[] buffer = new byte[length];
            in.read(buffer);
            if (checkVer) {
                buffer = ConcealHelper.decrypt(buffer);
            }
            String jstr = new String(buffer);

            brushPackage = JsonUtils.parseObject(BrushPackage.class, jstr);
            ArrayList<BrushJson> brushJsons = brushPackage.getBrushesDefaultJson();
            for (BrushJson brushJson : brushJsons) {
                BrushModel.Brush.Builder builder = BrushConverter.fromJson(brushJson);
                brushPackage.getBrushesDefault().add(builder);
                brushPackage.setDirty(true);
            }
            brushJsons.clear();

            boolean needUpgrade = true;
            if (allPackages != null) {
                for (BrushPackage pkg : allPackages) {
                    if (pkg.getId().equals(brushPackage.getId()) &&
                            pkg.getVersion() >= brushPackage.getVersion()) {
                        needUpgrade = false;
                    }
                }
            }

            if (needUpgrade) {
                ArrayList<BrushModel.Brush.Builder> brushBuilders = brushPackage.getBrushesDefault();
                DraftDao.getInstance().saveBrushes(brushBuilders, null, 1);
                if (expandAll) {
                    brushPackage.setExpandBrush(true);
                    brushPackage.setExpandSmear(true);
                    brushPackage.setExpandEraser(true);
                }
                DraftDao.getInstance().saveBrushPackage(brushPackage);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return brushPackage;
    }

    public void importAssetPackages(){
        for(BrushPackage pkg : packages){
            if(pkg.getId().equals(StringCipher.decrypt(""))){
                ToastHelper.show(StringCipher.decrypt(""));
                return;
            }
        }
        BrushPackage aPkg = null;
        AssetManager assetManager = DrawApplication.getInstance().getAssets();
        try {
            String[] subDir = assetManager.list(assetDir);
            for(String s : subDir) {
                String filePath = assetDir + File.separator+ s +File.separator + StringCipher.decrypt("");
                aPkg = loadPackageFromAsset(false, filePath, packages, true);
            }
            if(aPkg != null){
                ArrayList<BrushPackage> brushPkgList = DraftDao.getInstance().queryBrushPackages(
                        aPkg.getId()
                );
                if(brushPkgList != null){
                    DraftDao draftDao = DraftDao.getInstance();
                    for(BrushPackage brushPkg : brushPkgList){
                        ArrayList<BrushModel.Brush.Builder> defaults = draftDao.queryBrushBuilders(brushPkg.getId(), true);
                        ArrayList<BrushModel.Brush.Builder> users =draftDao.queryBrushBuilders(brushPkg.getId(), false);

                        if(brushPkg.isBuildin()){
                            sortBrushes(defaults);
                            sortBrushes(users);
                        }

                        brushPkg.setBrushesDefault(defaults);
                        brushPkg.setBrushesUser(users);
                        brushPkg.setDirty(true);
                    }
                    packages.addAll(brushPkgList);
                    sortPackages(packages);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    static class BrushPair {
        BrushModel.Brush.Builder defaultBrush;
        BrushModel.Brush.Builder userBrush;
    }

    public boolean syncBrushPackages(DraftDao draftDao, ArrayList<BrushPackage> packages) {
        HashMap<String, BrushPair> unionMap = new HashMap<>();

        for (BrushPackage pkg : packages) {
            ArrayList<BrushModel.Brush.Builder> defaults =
                    draftDao.queryBrushBuilders(pkg.getId(), true);
            ArrayList<BrushModel.Brush.Builder> users =
                    draftDao.queryBrushBuilders(pkg.getId(), false);

            pkg.setBrushesDefault(defaults);
            pkg.setBrushesUser(users);
            pkg.setDirty(true);

            for (BrushModel.Brush.Builder brush : defaults) {
                BrushPair bp = unionMap.get(brush.getId());
                if (bp == null) {
                    bp = new BrushPair();
                    unionMap.put(brush.getId(), bp);
                }
                bp.defaultBrush = brush;
            }

            for (BrushModel.Brush.Builder brush : users) {
                BrushPair bp = unionMap.get(brush.getId());
                if (bp == null) {
                    bp = new BrushPair();
                    unionMap.put(brush.getId(), bp);
                }
                bp.userBrush = brush;
            }
        }

        boolean ret = false;
        for (BrushPair pair : unionMap.values()) {
            if (pair.defaultBrush == null) {
                DraftDao.getInstance().saveBrush(pair.userBrush, null, 1);
                ret = true;
            } else if (pair.userBrush == null) {
                DraftDao.getInstance().saveBrush(pair.defaultBrush, null, 1);
                ret = true;
            } else if (!pair.defaultBrush.getPkgId().equals(pair.userBrush.getPkgId())) {
                pair.defaultBrush.setPkgId(pair.userBrush.getPkgId());
                DraftDao.getInstance().updateBrushPkgId(pair.defaultBrush);
                ret = true;
            }
        }
        return ret;
    }

    public void renamePackage(BrushPackage brushPkg, String name) {
        if (TextUtils.isEmpty(name) ||
                name.equals(brushPkg.getName())) {
            return;
        }
        String pkgId = brushPkg.getId();
        for (BrushPackage pkg : packages) {
            if (pkg.getId().equals(pkgId)) {
                DraftDao.getInstance().updatePackageField(pkg, name);
                pkg.setName(name);
                break;
            }
        }
    }

    public void importLocalPackages(final int whetherName, final ValueListener listener) {
        AppPreferences.setBooleanByKey(StringCipher.decrypt(""), true);
        final File oldFile = new File(FileHelper.getOldBrushFilePath());
        final File newFile = new File(FileHelper.getBrushFilePath());

        if (newFile.exists() || oldFile.exists()) {
            final File file;
            final int type;

            if (newFile.exists()) {
                type = 2;
                file = newFile;
            } else {
                type = 1;
                file = oldFile;
            }

            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    FileInputStream is = null;
                    try {
                        is = new FileInputStream(file);

                        if (type == 1) {

                            BrushManager brushManager = BrushManager.getInstance();
                            if (brushManager.countUserPackages() == 0) {
                                brushManager.createPackage(StringCipher.decrypt(""));
                            }

                            ArrayList<BrushPackage> packages = brushManager.getUserPackages();

                            if (!packages.isEmpty()) {
                                BrushModel.BrushPkg pkg = BrushModel.BrushPkg.parseFrom(is);
                                if (pkg != null) {
                                    List<BrushModel.Brush> brushList1 = pkg.getBrushesDefaultList();
                                    List<BrushModel.Brush> brushList2 = pkg.getBrushesUserList();

                                    ArrayList<BrushModel.Brush.Builder> brushes1 = new ArrayList<>();
                                    ArrayList<BrushModel.Brush.Builder> brushes2 = new ArrayList<>();

                                    BrushPackage bpkg = packages.get(0);
                                    if(brushList1.size() == brushList2.size()) {
                                        for (int i = 0; i < brushList1.size(); i++) {
                                            BrushModel.Brush b1 = brushList1.get(i);
                                            BrushModel.Brush b2 = brushList2.get(i);
                                            if (!b1.getBuildIn() && b1.getId().equals(b2.getId())) {
                                                brushes1.add(b1.toBuilder());
                                                brushes2.add(b2.toBuilder());
                                            }
                                        }
                                        if (brushes1.size() > 0) {
                                            BrushManager.getInstance().mergeBrushes(bpkg, brushes1, brushes2);
                                        }
                                    }
                                }
                            }
                        } else if (type == 2) {
                            BrushModel.BrushPkgs brushPkgs = BrushModel.BrushPkgs.parseFrom(is);
                            if (brushPkgs != null) {
                                List<BrushModel.BrushPkg> pkgList = brushPkgs.getPkgsList();
                                for (BrushModel.BrushPkg pkg : pkgList) {
                                    BrushPackage bpkg = BrushManager.getInstance().addPackage(pkg);
                                    List<BrushModel.Brush> brushList1 = pkg.getBrushesDefaultList();
                                    List<BrushModel.Brush> brushList2 = pkg.getBrushesUserList();

                                    ArrayList<BrushModel.Brush.Builder> brushes1 = new ArrayList<>();
                                    ArrayList<BrushModel.Brush.Builder> brushes2 = new ArrayList<>();

                                    if(brushList1.size() == brushList2.size()) {
                                        for (int i = 0; i < brushList1.size(); i++) {
                                            BrushModel.Brush b1 = brushList1.get(i);
                                            BrushModel.Brush b2 = brushList2.get(i);
                                            if (!b1.getBuildIn() && b1.getId().equals(b2.getId())) {
                                                brushes1.add(b1.toBuilder());
                                                brushes2.add(b2.toBuilder());
                                            }
                                        }

                                        if (brushes1.size() > 0) {
                                            BrushManager.getInstance().mergeBrushes(bpkg, brushes1, brushes2);
                                        }
                                    }
                                }
                            }
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (is != null) {
                            try {
                                is.close();
                                is = null;
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    BrushManager.getInstance().reloadPackages();
                    if (listener != null) {
                        listener.onValue(whetherName);
                    }
                }
            });
            thread.start();
        } else if (listener != null) {
            listener.onValue(whetherName);
        }
    }

    public void updateBrush(BrushModel.Brush.Builder builder) {
        DraftDao dao = DraftDao.getInstance();

        for (int i = 0; i < packages.size(); i++) {
            BrushPackage pkg = packages.get(i);
            if (pkg.getId().equals(builder.getPkgId())) {
                ArrayList<BrushModel.Brush.Builder> defaults = pkg.getBrushesDefault();
                for (int k = 0; k < defaults.size(); ++k) {
                    BrushModel.Brush.Builder def = defaults.get(k);
                    if (def.getId().equals(builder.getId())) {
                        BrushConverter.copyBrush(def, builder);
                        break;
                    }
                }
                break;
            }
        }

        dao.updateBrush(builder);
    }

    //将非内置画笔的属性升级到版本13；ui为true时返回被修改的属性名
    ArrayList<String> upgradeBrush(BrushModel.Brush.Builder builder, boolean ui) {
        ArrayList<String> upgraded = null;
        if(!builder.getBuildIn()) {
            int oldVer = builder.getVer();
            if (builder.getMinWidth() != 1.0f) {
                builder.setMinWidth(1.0f);
                if (ui) {
                    upgraded = new ArrayList<>();
                    upgraded.add(StringCipher.decrypt(""));
                }
            }
            if (builder.getMaxWidth() != 500.0f) {
                builder.setMaxWidth(500.0f);
                if (ui) {
                    if (upgraded == null) {
                        upgraded = new ArrayList<>();
                    }
                    upgraded.add(StringCipher.decrypt(""));
                }
            }
            if (oldVer < 8) {
                builder.setContrast(100);
                builder.setDepth(15);
                builder.setUseTexOffset(false);
                if (ui) {
                    if (upgraded == null) {
                        upgraded = new ArrayList<>();
                    }
                    upgraded.add(StringCipher.decrypt(""));
                    upgraded.add(StringCipher.decrypt(""));
                    upgraded.add(StringCipher.decrypt(""));
                }
            }
            if (oldVer < 11) {
                builder.setSmallAlpha(builder.getSmallBrushFlowPercent());
                if(ui) {
                    if(upgraded == null){
                        upgraded = new ArrayList<>();
                    }
                    upgraded.add(StringCipher.decrypt(""));
                }
            }
            if(oldVer < 12){
                if(builder.getTransmit()){
                    builder.setBrushFlowSmooth(true);
                    builder.setTransmit(false);
                } else{
                    builder.setBrushFlowSmooth(false);
                }
                if(ui) {
                    if(upgraded == null){
                        upgraded = new ArrayList<>();
                    }
                    upgraded.add(StringCipher.decrypt(""));
                    upgraded.add(StringCipher.decrypt(""));
                }
            }
            if(oldVer != 13){
                builder.setVer(13);
                if(ui) {
                    if(upgraded == null){
                        upgraded = new ArrayList<>();
                    }
                    upgraded.add(StringCipher.decrypt(""));
                }
            }
        }
        return upgraded;
    }

    void upgradeBrushes(ArrayList<BrushPackage> brushPackages) {
        ArrayList<BrushModel.Brush.Builder> brushes = new ArrayList<>();
        ArrayList<ArrayList<String>> oldAttrs = new ArrayList<>();
        for (int i = 0; i < brushPackages.size(); i++) {
            BrushPackage bp = brushPackages.get(i);
                for (int k = 0; k < bp.getBrushesDefault().size(); ++k) {
                    BrushModel.Brush.Builder def = bp.getBrushesDefault().get(k);
                    ArrayList<String> attrs = upgradeBrush(def, true);
                    if(attrs != null && !attrs.isEmpty()){
                        try {
                            upgradeBrush(bp.getBrushesUser().get(k), false);
                            brushes.add(def);
                            oldAttrs.add(attrs);
                        } catch (IndexOutOfBoundsException e){

                        }
                    }
                }
        }
        DraftDao dao = DraftDao.getInstance();
        dao.updateBrushFields(brushes, oldAttrs);
    }
}
