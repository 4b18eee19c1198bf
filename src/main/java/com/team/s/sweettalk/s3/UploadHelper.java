/*
 * Uploads an image for the user's profile, skipping the upload when the server already holds a URL
 * for the same original file path. upload asks the server through checkFile; a found URL goes
 * straight to the caller's listener, otherwise uploadS3 scales the image down, sends it to an S3
 * bucket under a generated key, reports the resulting URL and then registers it with the server
 * through addPicture. All server calls go through the shared Volley queue, so results arrive later
 * in callbacks rather than as return values.
 */
package com.team.s.sweettalk.s3;

import android.content.Context;
import android.util.Log;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.google.gson.reflect.TypeToken;
import com.team.s.sweettalk.common.http.GsonRequester;
import com.team.s.sweettalk.common.http.HttpResultVo;
import com.team.s.sweettalk.common.http.MyVolley;
import com.team.s.sweettalk.common.model.ProfileVo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class UploadHelper {
    /**
     * Registers an uploaded URL against the original file path so a later checkFile for that path
     * can find it; success or failure is only logged, never reported to the caller.
     */
    private static void addPicture(Context context, File file, String url) {
        Map<String, Object> param = new HashMap<>();
        param.put("originPath", file.getPath());
        param.put("imageUrl", url);
        GsonRequester<Boolean> requester = new GsonRequester<>(
                "picture/addImg",
                param,
                res -> Log.i("HAMA", "success to add image"),
                (status, errorData, error) -> Log.e("HAMA", "fail to add image"),
                new TypeToken<HttpResultVo<Boolean>>() {
                }.getType());
        MyVolley.getInstance(context).addToRequestQueue(requester);
    }

    interface OnCheckedListener {
        void onChecked(String url);
    }

    /**
     * The listener gets the server's URL, or null when the response or its URL is missing or the
     * request fails; null is what makes upload fall through to a real upload.
     */
    private static void checkFile(Context context, File file, OnCheckedListener listener) {
        Map<String, Object> param = new HashMap<>();
        param.put("originPath", file.getPath());
        GsonRequester<SearchImgVo> requester = new GsonRequester<>(
                "picture/searchImg",
                param,
                res -> {
                    if (res != null && res.getUrl() != null) {
                        listener.onChecked(res.getUrl());
                    } else {
                        listener.onChecked(null);
                    }
                },
                (status, errorData, error) -> listener.onChecked(null),
                new TypeToken<HttpResultVo<SearchImgVo>>() {
                }.getType());
        MyVolley.getInstance(context).addToRequestQueue(requester);
    }

    /**
     * The listener may be null, in which case the work still runs but nothing is reported; a URL
     * reused from the server is passed on without calling addPicture again.
     */
    public static void upload(Context context, ProfileVo myProfile, String rootPath, File originFile,
                              OnUploadCompleteListener onUploadCompleteListener) {
        checkFile(context, originFile, new OnCheckedListener() {
            @Override
            public void onChecked(String url) {
                if (url == null) {
                    uploadS3(context, myProfile, rootPath, originFile, onUploadCompleteListener);
                } else if(onUploadCompleteListener != null) {
                    onUploadCompleteListener.onComplete(url);
                }
            }
        });
    }

    private static void uploadS3(Context context, ProfileVo myProfile, String rootPath, File originFile,
                                 OnUploadCompleteListener onUploadCompleteListener) {
        File file = originFile;
        try {
            // If scaling throws or returns null, the original file is uploaded unchanged.
            File scaleDownFile = ImageScaleHelper.scaleDown(context, file);
            if (scaleDownFile != null) {
                file = scaleDownFile;
            }
        } catch (Exception e) {
            Log.e("HAMA", "fail to scale image");
        }
        final File uploadFile = file;
        final CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(
                context.getApplicationContext(),
                "ap-northeast-1:00000000-0000-0000-0000-000000000000",
                Regions.AP_NORTHEAST_1);
        final AmazonS3Client s3 = new AmazonS3Client(credentialsProvider);
        TransferUtility transferUtility = new TransferUtility(s3, context.getApplicationContext());

        Date date = new Date();
        SimpleDateFormat mSdf = new SimpleDateFormat("yyyyMMdd");
        // For example, "photo.jpg" gives idx 5 and ext ".jpg".
        int idx = uploadFile.getName().lastIndexOf(".");
        // A name without a dot gives a key without an extension.
        String ext = idx < 0 ? "" : uploadFile.getName().substring(idx);
        // The key is rootPath/sex/day stamp/userSn_ followed by ten random letters and the
        // extension, e.g. "profile/F/<yyyyMMdd>/42_qwertyuiop.jpg"; the random part makes clashes
        // between one user's uploads on the same day unlikely, though not impossible.
        final String fileName = rootPath + "/" + myProfile.getSex() + "/" + mSdf.format(date) + "/" + myProfile.getUserSn() + "_" + UploadHelper.getRandomFileImageName(10) + ext;
        final ObjectMetadata metadata = new ObjectMetadata();
        s3.setRegion(Region.getRegion(Regions.AP_NORTHEAST_2));
        final TransferObserver observer = transferUtility.upload("sweetchats3", fileName, uploadFile, metadata);
        observer.setTransferListener(new TransferListener() {
            @Override
            public void onStateChanged(int id, TransferState state) {
                // Only the COMPLETED state triggers reporting; every other state change is ignored
                // here.
                if (TransferState.COMPLETED.equals(TransferState.getState(state.toString()))) {
                    if (onUploadCompleteListener != null) {
                        onUploadCompleteListener.onComplete(s3.getResourceUrl("sweetchats3", fileName));
                    }
                    // The original file's path, not the scaled copy's, is registered because
                    // checkFile searches by the original path.
                    UploadHelper.addPicture(context, originFile, s3.getResourceUrl("sweetchats3", fileName));
                }
            }

            @Override
            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
            }

            @Override
            public void onError(int id, Exception ex) {
                Log.e("HAMA", uploadFile.getParent());
                ex.printStackTrace();
                // On failure the error is passed on and addPicture is not called, so nothing is
                // registered for this file.
                if (onUploadCompleteListener != null) {
                    onUploadCompleteListener.onError(ex);
                }
            }
        });
    }

    public interface OnUploadCompleteListener {
        void onComplete(String url);

        void onError(Exception e);
    }


    /**
     * Each character is drawn independently and uniformly from the 26 lowercase letters, so size
     * 10 has 26^10 possible results; a size of zero or less gives an empty string.
     */
    public static String getRandomFileImageName(int size) {
        char[] tempCharacters =
                ("abcdefghijklmnopqrstuvwxyz").toCharArray();

        StringBuilder stringBuilder = new StringBuilder();

        Random random = new Random();

        for (int counter = 0; counter < size; counter++) {
            char tempChar = tempCharacters[random.nextInt(tempCharacters.length)];
            stringBuilder.append(tempChar);

        }

        return stringBuilder.toString();
    }
}
