segment 3 of video 202
